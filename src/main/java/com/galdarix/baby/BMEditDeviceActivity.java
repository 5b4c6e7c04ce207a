/*
 * Shows a camera's settings screen and relays edits to the device: stream quality, motion, noise
 * and light alarms, and temperature and humidity alarm ranges. onCreate wires every control to a
 * sendIOCtrl command through app.myCamera, requests the current settings and firmware version, and
 * shows a progress dialog. Replies reach receiveIOCtrlData, which repackages them as Messages for
 * myHandler; the handler fills in the controls (type 61599) or the version label (type 61618). The
 * isReturn flag is shared between the handler and the control listeners so that values applied
 * from a reply are not echoed back as new commands.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.baby.broadcast.HomeWatcherReceive;
import com.galdarix.baby.mycamera.MyCamera;
import com.galdarix.baby.view.RangeSeekBar;
import com.galdarix.baby.view.BmSlideButton;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

public class BMEditDeviceActivity extends Activity implements IRegisterIOTCListener {

    SharedPreferences spf;
    private BabyMonitorApp app;
    private RelativeLayout changepwd;
    private RadioGroup mRadioGroup;
    private RadioButton mLowRadioBt, mMidRadioBt, mMaxRadioBt;
    private ProgressDialog progressDialog;
    private SeekBar motionSeekBar;
    private SeekBar noiseSeekBar;
    private SeekBar lightSeekBar;
    private RangeSeekBar<Integer> tempSeekBar;
    private RangeSeekBar<Integer> huSeekBar;
    private ViewGroup tempLayout, huLayout;
    private ImageView motion, temp, hu, light, noise;
    private BmSlideButton tempSB, huSB, noiseSB, lightSB, motionSB;
    /**
     * Set by the slide buttons and by the reply handler; the matching seek bar sends its value
     * only while its flag is true.
     */
    private boolean isOpenMotion, isOpenNoise, isOpenLightAlarm;
    private TextView textMotion, textNoise, textTemp, textHu, minTemp, maxTemp, minHu,
            maxHu, textLight, lightText;
    private TextView textversion;
    /**
     * isReturn is true only while the 61599 reply is being applied; isGetVersion becomes true once
     * a 61618 reply has filled in version.
     */
    private boolean isReturn, isGetVersion;
    private ImageButton back;
    /**
     * Firmware text taken from the first 32 bytes of the 61618 reply and passed on to
     * FirmwareUpdateActivity.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_monitor_account_layout);

        changepwd = (RelativeLayout) findViewById(R.id.changepwd);
        spf = getSharedPreferences("uidIsCanChangePwd", Context.MODE_PRIVATE);
        app = (BabyMonitorApp) getApplication();
        // The listener is registered until onDestroy; replies to the requests sent from
        // initVideoInfo arrive through receiveIOCtrlData.
        app.myCamera.registerIOTCListener(this);

        textversion = (TextView) findViewById(R.id.version);
        spf.getString(app.device.UID, null);

        // The requests go out before the remaining views are looked up; their replies are only
        // applied once the handler runs on its own thread's message loop, after onCreate has
        // returned.
        initVideoInfo();
        textMotion = (TextView) findViewById(R.id.textMotion);
        textNoise = (TextView) findViewById(R.id.textNoise);
        textTemp = (TextView) findViewById(R.id.textTemp);
        textHu = (TextView) findViewById(R.id.hu);
        back = (ImageButton) findViewById(R.id.bm_left_bt);
        minTemp = (TextView) findViewById(R.id.minTemp);
        maxTemp = (TextView) findViewById(R.id.maxTemp);
        minHu = (TextView) findViewById(R.id.minHu);
        maxHu = (TextView) findViewById(R.id.maxHu);
        lightText = (TextView) findViewById(R.id.lightText);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mLowRadioBt = (RadioButton) findViewById(R.id.low);
        mMidRadioBt = (RadioButton) findViewById(R.id.mid);
        mMaxRadioBt = (RadioButton) findViewById(R.id.max);
        // Runs for user taps and for the setChecked calls in the reply handler alike, since it
        // does not consult isReturn.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Buttons map in reverse order of quality: max sends 1, mid sends 2 and low sends
                // 3. If no listed button matches, 0 is sent.
                int streamType = 0;
                if (checkedId == mLowRadioBt.getId()) {
                    streamType = 3;
                } else if (checkedId == mMidRadioBt.getId()) {
                    streamType = 2;
                } else if (checkedId == mMaxRadioBt.getId()) {
                    streamType = 1;
                }
                app.myCamera.sendIOCtrl(0, 800,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(app.device.channelIndex, (byte) streamType));
            }
        });
        motionSeekBar = (SeekBar) findViewById(R.id.motionseek);
        motionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No command is sent until motion detection is on, either through motionSB or a
                // device reply, nor while a reply is applied. Moving the bar while it is off only
                // changes the local control.
                if (isOpenMotion && !isReturn) {
                    byte mMotionDetection = 0;
                    byte mMotionSensitity = 0;
                    // Progress 0, 1 and 2 map straight to sensitivity 0 to 2; progress 3 and 4
                    // both map to 3. Progress 4 therefore labels level 5 but sends sensitivity 3.
                    // Any other progress leaves detection and sensitivity at 0.
                    if (progress == 0) {
                        mMotionDetection = 1;
                        mMotionSensitity = 0;
                    } else if (progress == 1) {
                        mMotionDetection = 1;
                        mMotionSensitity = 1;
                    } else if (progress == 2) {
                        mMotionDetection = 1;
                        mMotionSensitity = 2;
                    } else if (progress == 3 || progress == 4) {
                        mMotionDetection = 1;
                        mMotionSensitity = 3;
                    }
                    textMotion.setText("当前动作灵敏度为" + (progress + 1) + "级");
                    app.myCamera.sendIOCtrl(
                            0,
                            61463,
                            AVIOCTRLDEFs.SMsgAVIoctrlMotionSetReq.parseContent(
                                    mMotionDetection,
                                    mMotionSensitity,
                                    (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                                    (byte) 0));
                }

            }
        });
        noiseSeekBar = (SeekBar) findViewById(R.id.noiseseek);
        noiseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isOpenNoise && !isReturn) {
                    // The bar's progress is an offset above 40 dB; for example, progress 15 sends
                    // a threshold of 55 dB.
                    int sen = progress + 40;
                    textNoise.setText("当噪音大于" + sen + "分贝报警");
                    app.myCamera
                            .sendIOCtrl(
                                    0,
                                    61596,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetAudiDetectReq
                                            .parseContent(1, sen));
                }

            }
        });
        lightSeekBar = (SeekBar) findViewById(R.id.lightseek);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sends the raw progress as the light threshold under command 61562, with enable
                // set to 1.
                if (isOpenLightAlarm && !isReturn) {
                    app.myCamera
                            .sendIOCtrl(
                                    0,
                                    61562,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetAudiDetectReq
                                            .parseContent(1, progress));
                    lightText.setText("当光照度大于" + progress + "报警");
                }

            }
        });
        // Temperature range is -10..40 °C, and humidity (huSeekBar) is 0..100 %. These bars are not
        // in the layout; they are added to tempLayout/huLayout only while their alarm is enabled.
        tempSeekBar = new RangeSeekBar<Integer>(-10, 40, this);
        tempSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                textTemp.setText("当室内温度高于" + maxValue + "℃或低于" + minValue + "℃报警");
                app.myCamera
                        .sendIOCtrl(
                                0,
                                61497,
                                AVIOCTRLDEFs.SMsgAVIoctrlTemperatureValueSetReq
                                        .parseContent(minValue, maxValue,
                                                huSeekBar.getSelectedMinValue(),
                                                huSeekBar.getSelectedMaxValue()));
            }
        });

        huSeekBar = new RangeSeekBar<Integer>(0, 100, this);
        huSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                textHu.setText("当室内湿度高于" + maxValue + "%或低于" + minValue + "%报警");
                app.myCamera
                        .sendIOCtrl(
                                0,
                                61497,
                                AVIOCTRLDEFs.SMsgAVIoctrlTemperatureValueSetReq
                                        .parseContent(tempSeekBar.getSelectedMinValue(),
                                                tempSeekBar.getSelectedMaxValue(), minValue,
                                                maxValue));
            }
        });

        tempLayout = (ViewGroup) findViewById(R.id.tempalarm);
        huLayout = (ViewGroup) findViewById(R.id.hualarm);
        motion = (ImageView) findViewById(R.id.motionbar);
        temp = (ImageView) findViewById(R.id.tempbar);
        hu = (ImageView) findViewById(R.id.hubar);
        light = (ImageView) findViewById(R.id.lightbar);
        noise = (ImageView) findViewById(R.id.noisebar);
        tempSB = (BmSlideButton) findViewById(R.id.tempsb);
        huSB = (BmSlideButton) findViewById(R.id.husb);
        noiseSB = (BmSlideButton) findViewById(R.id.nosiesb);
        lightSB = (BmSlideButton) findViewById(R.id.lightsb);
        motionSB = (BmSlideButton) findViewById(R.id.motionsb);
        motionSB.setOnChangeListener(new BmSlideButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (!isReturn) {
                    if (CheckState) {
                        isOpenMotion = true;
                        app.myCamera.sendIOCtrl(0, 61463,
                                AVIOCTRLDEFs.SMsgAVIoctrlMotionSetReq.parseContent((byte) 1,
                                        (byte) motionSeekBar.getProgress(), (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                    } else {
                        isOpenMotion = false;
                        app.myCamera.sendIOCtrl(0, 61463,
                                AVIOCTRLDEFs.SMsgAVIoctrlMotionSetReq.parseContent((byte) 0,
                                        (byte) motionSeekBar.getProgress(), (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                    }
                }
            }
        });

        tempSB.setOnChangeListener(new BmSlideButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (!isReturn) {
                    int value = 0;
                    if (CheckState) {
                        // addView throws if tempSeekBar already has a parent. Switching on twice
                        // without switching off between would fail, which is why the reply handler
                        // calls removeAllViews before adding.
                        tempLayout.addView(tempSeekBar);
                        temp.setVisibility(View.GONE);
                        value = 1;
                    } else {
                        temp.setVisibility(View.VISIBLE);
                        tempLayout.removeAllViews();
                    }
                    app.myCamera.sendIOCtrl(0, 61451,
                            Packet.intToByteArray_Little(value));
                }
            }
        });

        noiseSB.setOnChangeListener(new BmSlideButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (!isReturn) {
                    isOpenNoise = CheckState;
                    if (CheckState) {
                        app.myCamera
                                .sendIOCtrl(
                                        0,
                                        61596,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetAudiDetectReq
                                                .parseContent(1, noiseSeekBar.getProgress() + 40));
                    } else {
                        app.myCamera
                                .sendIOCtrl(
                                        0,
                                        61596,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetAudiDetectReq
                                                .parseContent(0, noiseSeekBar.getProgress() + 40));
                    }
                }
            }
        });
        huSB.setOnChangeListener(new BmSlideButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (!isReturn) {
                    int value = 0;
                    if (CheckState) {
                        huLayout.addView(huSeekBar);
                        hu.setVisibility(View.GONE);
                        value = 1;
                    } else {
                        hu.setVisibility(View.VISIBLE);
                        huLayout.removeAllViews();
                    }
                    app.myCamera.sendIOCtrl(0,
                            61570,
                            Packet.intToByteArray_Little(value));
                }
            }
        });

        lightSB.setOnChangeListener(new BmSlideButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (!isReturn) {
                    if (CheckState) {
                        light.setVisibility(View.GONE);
                        isOpenLightAlarm = true;
                        app.myCamera
                                .sendIOCtrl(
                                        0,
                                        61562,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetAudiDetectReq
                                                .parseContent(1, lightSeekBar.getProgress()));
                    } else {
                        light.setVisibility(View.VISIBLE);
                        isOpenLightAlarm = false;
                        app.myCamera
                                .sendIOCtrl(
                                        0,
                                        61562,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetAudiDetectReq
                                                .parseContent(0, lightSeekBar.getProgress()));
                    }
                }
            }
        });
        // The dialog stays up until the 61599 settings reply arrives or the activity is destroyed.
        progressDialog = new ProgressDialog(BMEditDeviceActivity.this);
        progressDialog.setMessage("请稍后..");
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.myCamera.unregisterIOTCListener(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing until a version reply has been received.
     */
    public void updateVersion(View view) {
        if (isGetVersion) {
            Intent intent = new Intent(BMEditDeviceActivity.this, FirmwareUpdateActivity.class);
            intent.putExtra("version", version);
            startActivity(intent);
        }
    }

    /**
     * 请求设备参数和版本信息
     */
    private void initVideoInfo() {
        // Both requests carry the same GetStreamCtrlReq payload built from the channel index; only
        // the command type differs. The handler expects the answers under types 61599 and 61618.
        // With no camera, nothing is sent.
        if (app.myCamera != null) {
            app.myCamera.sendIOCtrl(
                    0,
                    61598,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq
                            .parseContent(app.device.channelIndex));
            app.myCamera.sendIOCtrl(
                    0,
                    61617,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq
                            .parseContent(app.device.channelIndex));
        }
    }

    /**
     * Opens ChangePasswordActivity; this screen passes it no extras.
     */
    public void changePassword(View view) {
        Intent intent = new Intent(BMEditDeviceActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    public void about(View view) {
        Intent intent = new Intent(BMEditDeviceActivity.this, BMInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that constructs the activity. Control and view updates therefore happen there rather
     * than on the thread that calls receiveIOCtrlData.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            switch (msg.what) {
                case 61599:
                    // isReturn stays true while the device reply is applied, so every BmSlideButton
                    // and seek bar listener skips its sendIOCtrl and the device does not receive its own
                    // settings back. It must be cleared at the end of this case.
                    isReturn = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The reply is read by fixed offsets: 0 quality, 1 to 2 motion, 3 to 4 noise,
                    // 5 temperature alarm, 6 to 7 temperature range, 8 humidity alarm, 9 to 10
                    // humidity range, and 11 to 12 light.
                    int enableTime = data[3];
                    int sen = data[4];
                    if (enableTime == 0) {
                        noiseSB.changetState(false);
                    } else {
                        isOpenNoise = true;
                        noiseSB.changetState(true);
                        // Reverses the +40 offset used when sending; a stored threshold of 55 dB
                        // puts the bar at 15.
                        noiseSeekBar.setProgress(sen - 40);
                        textNoise.setText("当噪音大于" + sen + "分贝报警");
                    }
                    int mMotionDetection = data[1];
                    int mMotionSensitity = data[2];
                    if (mMotionDetection == 0) {
                        motionSB.changetState(false);
                    } else if (mMotionDetection == 1) {
                        isOpenMotion = true;
                        motionSB.changetState(true);
                        if (mMotionSensitity == 0) {
                            motionSeekBar.setProgress(0);
                            textMotion.setText("当前动作灵敏度为1级");
                        } else if (mMotionSensitity == 1) {
                            textMotion.setText("当前动作灵敏度为2级");
                            motionSeekBar.setProgress(1);
                        } else if (mMotionSensitity == 2) {
                            motionSeekBar.setProgress(2);
                            textMotion.setText("当前动作灵敏度为3级");
                        } else if (mMotionSensitity == 3 || mMotionSensitity == 4) {
                            motionSeekBar.setProgress(3);
                            textMotion.setText("当前动作灵敏度为4级");
                        }
                    }
                    int tempAlarm = data[5];
                    if (tempAlarm == 0) {
                        tempSB.changetState(false);
                        temp.setVisibility(View.VISIBLE);
                        tempLayout.removeAllViews();
                    } else {
                        tempSB.changetState(true);
                        // Any existing child is removed first, so repeated replies never add
                        // tempSeekBar to the layout twice.
                        tempLayout.removeAllViews();
                        tempLayout.addView(tempSeekBar);
                        temp.setVisibility(View.GONE);
                    }
                    int videoQuality = data[0];
                    // Uses the same 1/2/3 codes that the radio listener sends: 1 is max, 2 is mid
                    // and 3 is low.
                    if (videoQuality == 1) {
                        mMaxRadioBt.setChecked(true);
                    } else if (videoQuality == 2) {
                        mMidRadioBt.setChecked(true);
                    } else if (videoQuality == 3) {
                        mLowRadioBt.setChecked(true);
                    }
                    // These are read as signed bytes, so a negative minimum temperature such as -5
                    // survives, which fits the -10..40 range of tempSeekBar.
                    int min_temp = data[6];
                    int max_temp = data[7];
                    int min_humi = data[9];
                    int max_humi = data[10];
                    tempSeekBar.setSelectedMinValue(min_temp);
                    tempSeekBar.setSelectedMaxValue(max_temp);
                    huSeekBar.setSelectedMinValue(min_humi);
                    huSeekBar.setSelectedMaxValue(max_humi);
                    textTemp.setText("当室内温度高于" + max_temp + "℃或低于" + min_temp + "℃报警");
                    textHu.setText("当室内湿度高于" + max_humi + "%或低于" + min_humi
                            + "%报警");
                    int light = data[11];
                    // Unlike the other fields, the light value is masked to 0..255; for example,
                    // the byte 0xC8 reads as 200 rather than -56.
                    int lightValue = data[12] & 0x000000FF;
                    if (light == 0) {
                        lightSB.changetState(false);
                    } else {
                        lightSB.changetState(true);
                        isOpenLightAlarm = true;
                    }
                    // The bar and label always take the device's value, even when the light alarm
                    // is off.
                    lightSeekBar.setProgress(lightValue);
                    lightText.setText("当光照度大于" + lightValue + "报警");
                    int huAlarm = data[8];
                    if (huAlarm == 0) {
                        huSB.changetState(false);
                        hu.setVisibility(View.VISIBLE);
                        huLayout.removeAllViews();
                    } else {
                        huSB.changetState(true);
                        huLayout.removeAllViews();
                        huLayout.addView(huSeekBar);
                        hu.setVisibility(View.GONE);
                    }
                    // Cleared only after every control has been set; an exception earlier in this
                    // case would leave isReturn true and silence all control listeners.
                    isReturn = false;
                    break;

                case 61618:
                    // Builds a string from the first 32 bytes with the platform default charset;
                    // trim removes trailing spaces and padding characters.
                    version = new String(data, 0, 32).trim();
                    textversion.setText(version);
                    isGetVersion = true;
                    break;
            }
        }
    };

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Only replies from the app's current camera are forwarded. The byte array is passed on
        // inside the Bundle, and only its "data" entry is read by the handler.
        if (camera == app.myCamera) {
            Bundle bundle = new Bundle();
            bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);
            Message msg = myHandler.obtainMessage();
            // The command type becomes msg.what, which is the value the handler switches on.
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            myHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the home-key receiver is active only
        // while this screen is in the foreground.
        HomeWatcherReceive.registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HomeWatcherReceive.unregisterHomeKeyReceiver(this);
    }
}

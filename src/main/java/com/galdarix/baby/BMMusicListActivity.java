/*
 * Shows a two-page screen: page 0 lists cloud music or story items from JDjbox, or the phone's own
 * audio, and page 1 shows saved photos grouped by folder. Lists are loaded on worker threads and
 * handed back through `handler`; the shared `music` list backs `ListAdapter`, `ScrollBarListener`
 * and every playback method. Tapping a row sends a download key and URL to `app.myCamera`, or
 * uploads a phone track. The device's replies come through `receiveIOCtrlData` into the same
 * `handler`, which updates the status text and drives the one-second progress ticks. Flags such as
 * `isClickEdit`, `CurrentMusicFromPhone`, `isStory` and `currentItem` are shared across all of
 * these paths.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.baby.adpater.MyViewPagerAdapter;
import com.galdarix.baby.bean.Music;
import com.galdarix.baby.bean.MusicInfo;
import com.galdarix.baby.broadcast.HomeWatcherReceive;
import com.galdarix.baby.utils.JDjbox;
import com.galdarix.baby.utils.Utils;
import com.galdarix.baby.view.AlphabetScrollBar;
import com.galdarix.baby.view.CustomViewPager;
import com.galdarix.baby.view.PinyinUtils;
import com.jd.open.api.sdk.JdException;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Of the listener callbacks below, only `receiveIOCtrlData` does any work; the pager and frame
 * callbacks are empty.
 */
public class BMMusicListActivity extends Activity implements
		ViewPager.OnPageChangeListener, IRegisterIOTCListener {

	private BabyMonitorApp app;
	private RadioGroup radiogroup;
	private RadioButton mCloudMusic;
	private RadioButton mCloudStory;
	private RadioButton mCloudPhoto;
	private ListView mMusicLV, media_List;
	private GridView photo_grid;

	private AlphabetScrollBar m_asb, m_asb2;

	private CheckBox mSelectAll;

	private LinearLayout edit;
	private LinearLayout addTV;

	private View dline;

	private TextView playMode, title, theDay;
	private TextView tishi;
	private ImageView arrow, photo_icon;
	/**
	 * True while edit mode is on, which shows the row checkboxes and select-all.
	 * `showEditPopupWindow` sets it, while `setVisibity` and `updateU` clear it. `getView` and the
	 * row click read it, so rows do not start playback while editing.
	 */
	private boolean isClickEdit;

	private TextView singer, musicStatus;

	private ImageView playMusicBt;
	private ImageView nextMusic;

	private SeekBar musicDuration;

	private LinearLayout musicListLayout;
	private LinearLayout playUI;
	private LinearLayout editcloudUI, editPhoneUI;

	private Button deleteCloud;
	private Button deletePhone;

	private ImageView volume;
	private SeekBar seekbar;
	private ImageView album;

	private PopupWindow pop;
	private PopupWindow playPopupWindow;

	/**
	 * Last known device volume, taken from a device reply or from a slider release; it fills the
	 * slider whenever the volume popup opens.
	 */
	private int volumeProgress;
	private LayoutInflater layoutInflater;

	/**
	 * Chooses STORY instead of MUSIC when loading the cloud list and when uploading. It must be
	 * set before `getMusicListFromJDJBOX` starts its thread, which reads it.
	 */
	private boolean isStory;
	/**
	 * True when the user's own cloud music list was non-empty at the last music-tab load. It lets
	 * the add button open the phone list even after the 24-hour registration window has passed.
	 */
	private boolean isGetMusicFromJBOX;

	private CustomViewPager vp;

	private MyViewPagerAdapter vpAdapter;

	private List<String> photoFile;

	/**
	 * True while the list shows phone audio. A row tap then uploads the track instead of sending a
	 * key, next-track uploads instead of fetching a key, and the matching edit bar is chosen.
	 */
	private boolean CurrentMusicFromPhone = false;

	/**
	 * Play-mode values kept under "type" in the "mode" preferences. When none has been saved,
	 * reads return -1, which matches no mode.
	 */
	private final int MUSIC_ORDER = 1;
	private final int MUSIC_RANDOM = 2;
	private final int MUSIC_SINGLE = 3;

	/**
	 * Category codes passed to JDjbox to choose between the music and story collections.
	 */
	private final int MUSIC = 0;
	private final int STORY = 1;
	private final int DEVICE_MUSIC = 2;

	/**
	 * Raw phone audio entries; `getMusicFromPhone` replaces this list on each call before copying
	 * it into `music`.
	 */
	private ArrayList<MusicInfo> music_list = new ArrayList<MusicInfo>(
			20);

	private ListAdapter m_listadapter;

	private List<VedioBean> vedioData = new ArrayList<VedioBean>();
	private List<PhotoBean> photoData = new ArrayList<PhotoBean>();
	private int isSending = 2;
	private boolean isSendOver;
	private boolean isMusicPlay = false;
	private int sendIndex = -1;
	/**
	 * The list that is shown and played. Message 3 replaces it with a new list, while
	 * `getMusicFromPhone` clears and refills it in place. Indexes held in `currentItem` and in row
	 * listeners point into whichever list is current.
	 */
	private ArrayList<Music> music = new ArrayList<Music>();

	/**
	 * `progressDialog` covers list loading and deleting; `progressDialog1` covers uploads and is
	 * driven by messages 100 and 101.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog1;
	private PhotoAdapter photoAdapter;
	private PhotoIconAdapter photoIconAdapter;

	/**
	 * Seconds of playback shown on `musicDuration`. `total_progress` is the bar's maximum; only
	 * phone tracks reset it, so a cloud track keeps the last value set, which starts at 1000.
	 */
	private int progress;
	private int total_progress = 1000;

	/**
	 * Set by the stop button and cleared by a row tap; while set, single mode does not replay the
	 * current track.
	 */
	private boolean isStop;
	private final int MUSIC_PLAYING_PROGRESS = 5;
	/**
	 * Index in `music` of the last chosen track; next-track in order mode steps forward from here.
	 */
	private int currentItem;
	/**
	 * True only while the progress tick chain should keep running. The device's play confirmation
	 * sets it, and the stop button, next-track or a row tap clears it.
	 */
	private boolean isFromHandler;

	private String vedio_UID;
	private AlertDialog dialog;

	SharedPreferences mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list_bg);
		app = (BabyMonitorApp) getApplication();
		layoutInflater = LayoutInflater.from(app);
		// Registering here lets device replies reach `receiveIOCtrlData`; `onDestroy` unregisters
		// to match.
		app.myCamera.registerIOTCListener(this);
		// Private preferences that store the play mode read by `playMusicMode` and
		// `showPopupWindow`.
		mode = getSharedPreferences("mode", Context.MODE_PRIVATE);

		// 获取授权
		if (getIntent() != null) {
			// When the activity is started with extras, the token and registration time are stored
			// first, so the client created below uses the new token. A missing "registerTime" is
			// read as 0.
			if (getIntent().getExtras() != null) {
				Utils.setAccessToken(BMMusicListActivity.this,
						getIntent().getExtras().getString("AccessToken"));
				Utils.setRegisterTime(BMMusicListActivity.this, getIntent()
						.getExtras().getLong("registerTime"));
			}
		}

		// 创建客户端
		JDjbox.creatClient(Utils.getAccessToken(BMMusicListActivity.this));

		mSelectAll = (CheckBox) findViewById(R.id.SelectAll);
		// Select-all writes the flag into every item and then redraws, so rows pick up the new
		// state from the items rather than the other way round.
		mSelectAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						for (Music m : music) {
							m.setCheck(isChecked);
						}
						m_listadapter.updateListView(music);
					}
				});

		dline = findViewById(R.id.dline);
		playMode = (TextView) findViewById(R.id.playmode);
		tishi = (TextView) findViewById(R.id.tishi);
		arrow = (ImageView) findViewById(R.id.arrow);

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		mCloudMusic = (RadioButton) findViewById(R.id.cloudmusic);
		mCloudStory = (RadioButton) findViewById(R.id.cloudstory);
		mCloudPhoto = (RadioButton) findViewById(R.id.cloudphoto);
		mCloudMusic.setChecked(true);

		// Leaving any tab ends phone mode. Music and story return to page 0 and set `isStory`
		// before reloading, because the loader thread reads it. Photo moves to page 1, which
		// matches the order in which the pages are added below.
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						CurrentMusicFromPhone = false;
						if (checkedId == mCloudMusic.getId()) {
							if (vp.getCurrentItem() != 0) {
								vp.setCurrentItem(0);
							}
							isStory = false;
							getMusicListFromJDJBOX();
							setVisibity();
							updateU();
						} else if (checkedId == mCloudStory.getId()) {
							if (vp.getCurrentItem() != 0) {
								vp.setCurrentItem(0);
							}
							isStory = true;
							getMusicListFromJDJBOX();
							setVisibity();
							updateU();
						} else if (checkedId == mCloudPhoto.getId()) {
							vp.setCurrentItem(1);
							setPhotoUI();
						}
					}
				});

		edit = (LinearLayout) findViewById(R.id.edit);
		addTV = (LinearLayout) findViewById(R.id.addtv);

		// Opens the phone list only when a token is stored and either the registration is at most
		// 86,400,000 ms (24 h) old or the user's own cloud list was non-empty. For example, a
		// registration 25 hours old with an empty cloud list goes to `JDAuthActivity`, and this
		// screen finishes.
		addTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getAccessToken(BMMusicListActivity.this) != null) {
					if (System.currentTimeMillis()
							- Utils.getRegisterTime(BMMusicListActivity.this) <= 24 * 60 * 60 * 1000
							|| isGetMusicFromJBOX) {
						CurrentMusicFromPhone = true;
						addTV.setVisibility(View.GONE);
						playMode.setVisibility(View.GONE);
						arrow.setVisibility(View.GONE);
						tishi.setVisibility(View.VISIBLE);
						getMusicFromPhone();
					} else {
						Intent intent = new Intent(BMMusicListActivity.this,
								JDAuthActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Intent intent = new Intent(BMMusicListActivity.this,
							JDAuthActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});

		playMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		vp = (CustomViewPager) findViewById(R.id.viewPager);
		LayoutInflater lf = LayoutInflater.from(this);
		View view1 = lf.inflate(R.layout.music_listview, null);
		View view3 = lf.inflate(R.layout.cloud_photo, null);

		musicListLayout = (LinearLayout) view1
				.findViewById(R.id.musiclistlayout);
		playUI = (LinearLayout) view1.findViewById(R.id.playui);
		editcloudUI = (LinearLayout) view1.findViewById(R.id.editcloudui);

		deleteCloud = (Button) view1.findViewById(R.id.deleteAll);
		deleteCloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens on an empty list; otherwise the dialog stays up until the delete
				// thread dismisses it.
				if (music.size() > 0) {
					if (progressDialog != null) {
						progressDialog.show();
					}
					deleteCloudMusic();
				}
			}
		});

		deletePhone = (Button) view1.findViewById(R.id.deletePhone);
		deletePhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMusicOnPhone();
			}
		});
		editPhoneUI = (LinearLayout) view1.findViewById(R.id.editphoneui);

		playMusicBt = (ImageView) view1.findViewById(R.id.playMusicBt);
		playMusicBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the channel's listening and speaking, then sends the stop command on
				// channel 0. Setting `isStop` keeps single mode from replaying, and clearing
				// `isFromHandler` ends the tick chain at its next tick.
				app.myCamera.stopListening(app.device.channelIndex);
				app.myCamera.stopSpeaking(app.device.channelIndex);
				app.myCamera.sendIOCtrl(0, 61524, AVIOCTRLDEFs.SMsgAVIoctrlStopMusic.parseContent());
				playUI.setVisibility(View.GONE);
				// A weight sum of 8 with the play bar hidden gives the list more room; `updateUI`
				// sets it back to 10 when the bar returns.
				musicListLayout.setWeightSum(8f);
				isStop = true;
				isFromHandler = false;
			}
		});

		nextMusic = (ImageView) view1.findViewById(R.id.nextMusic);
		nextMusic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusicMode();
			}
		});

		volume = (ImageView) view1.findViewById(R.id.volume);
		volume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				} else {
					showVolumeDialog(playUI);
				}
			}
		});

		album = (ImageView) view1.findViewById(R.id.album);

		singer = (TextView) view1.findViewById(R.id.singer);
		musicStatus = (TextView) view1.findViewById(R.id.musicstatus);

		title = (TextView) view1.findViewById(R.id.CurrentPlayingName);

		musicDuration = (SeekBar) view1.findViewById(R.id.musicDuration);
		// The listener is empty, so dragging the bar changes only what is displayed and does not
		// seek.
		musicDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		m_asb = (AlphabetScrollBar) view1.findViewById(R.id.alphabetscrollbar);
		m_asb.setOnTouchBarListener(new ScrollBarListener());

		mMusicLV = (ListView) view1.findViewById(R.id.music_list);
		Collections.sort(music, new ComparatorPY());

		// The adapter reads the activity's `music` field on every call, so it still sees the list
		// after message 3 replaces it.
		m_listadapter = new ListAdapter(this, music);
		mMusicLV.setAdapter(m_listadapter);

		// ----图片列表
		media_List = (ListView) view3.findViewById(R.id.photo_List);
		// Photo folders are scanned once here, before the adapter is attached.
		setPhotoData();
		photoAdapter = new PhotoAdapter();
		media_List.setAdapter(photoAdapter);
		media_List.setFocusable(true);
		media_List.setFocusableInTouchMode(true);

		// Page 0 is the list and page 1 the photos; the radio-tab handler relies on these indexes.
		List<View> listview = new ArrayList<View>();
		listview.add(view1);
		listview.add(view3);

		vpAdapter = new MyViewPagerAdapter(listview, this);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		vp.setCurrentItem(0);

		// `getMusicListFromJDJBOX` shows `progressDialog` again and its worker dismisses it, so
		// the show here is covered by that dismissal.
		progressDialog = new ProgressDialog(this);
		progressDialog1 = new ProgressDialog(this);
		progressDialog1.setMessage("正在上传到云端");
		progressDialog.setMessage("请稍后..");
		progressDialog.show();

		// 从京东获取音乐列表
		getMusicListFromJDJBOX();

		// 获取音量设置
		int channel = app.device.channelIndex;
		// Asks the device for its volume. The handler's 61446 case is where a volume value is read
		// from a device message.
		app.myCamera.sendIOCtrl(
				channel,
				61445,
				AVIOCTRLDEFs.SMsgAVIoctrlAudioOutVolResp
						.parseContent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops device callbacks from posting to this activity's handler after it is
		// gone.
		app.myCamera.unregisterIOTCListener(this);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 播放方式
	 */
	private void playMusicMode() {
		// With no saved mode (-1) no branch runs, so only the status text and button icon change.
		int type = mode.getInt("type", -1);
		musicStatus.setText("传输中...");
		playMusicBt.setImageResource(R.drawable.playmusicbt);

		// At the last track nothing happens. For example, with 5 tracks and `currentItem` 4, 4 < 4
		// is false and playback stays on track 4.
		if (type == MUSIC_ORDER) {
			// the next item must still be inside the list
			if (currentItem < music.size() - 1) {
				isFromHandler = false;
				if (CurrentMusicFromPhone) {
					// For phone tracks the next track is uploaded and shown.
					uploadMusic(++currentItem);
					updateUI(currentItem);
				} else {
					updateUI(++currentItem);
					getDownloadKeyFromJBox(currentItem);
				}
			}
		} else if (type == MUSIC_RANDOM) {
			isFromHandler = false;
			// `Math.random()` lies in [0,1), so the index falls in 0..size-1. For example, size 5
			// and 0.93 give 4. The same track can be picked again.
			int random = (int) (Math.random() * music.size());
			currentItem = random;
			if (CurrentMusicFromPhone) {
				updateUI(random);
				uploadMusic(random);
			} else {
				updateUI(random);
				getDownloadKeyFromJBox(currentItem);
			}
		} else if (type == MUSIC_SINGLE) {
			// For a phone track, single mode only refreshes the play bar; a key is fetched again
			// only for cloud tracks.
			if (!isStop) {
				updateUI(currentItem);
				if (!CurrentMusicFromPhone) {
					getDownloadKeyFromJBox(currentItem);
				}
			}
		}
	}

	private void setVisibity() {

		// Returns the header to browse mode. Only the edit bar of the current source is hidden,
		// because only that one was shown by `showEditPopupWindow`.
		addTV.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);
		playMode.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
		mSelectAll.setVisibility(View.GONE);
		tishi.setVisibility(View.GONE);

		if (CurrentMusicFromPhone) {
			editPhoneUI.setVisibility(View.GONE);
		} else {
			editcloudUI.setVisibility(View.GONE);
		}
		isClickEdit = false;

	}

	private void setPhotoUI() {
		// The photo page keeps only the edit control in the header.
		addTV.setVisibility(View.GONE);
		tishi.setVisibility(View.GONE);
		edit.setVisibility(View.VISIBLE);
		playMode.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
	}

	/**
	 * 从京东jbox下载音乐
	 */
	private void downloadMusicFromJBox() {
		for (int i = 0; i < music.size(); i++) {
			if (music.get(i).isCheck()) {
				String filename = music.get(i).getName();
				long file_Id = music.get(i).getFile_Id();
				try {
					JDjbox.testDownloadKeyGen(file_Id, filename);
				} catch (JdException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getDownloadKeyFromJBox(final int position) {
		// Runs off the main thread because JDjbox calls go over the network. A non-null key leads
		// to a send request on channel 0, and the device's 61523 reply then starts the progress
		// ticks.
		new Thread() {
			public void run() {
				String key = null;
				String url = null;
				// Items whose name starts with "[" skip the key request: their stored path is used
				// as the URL, and the empty key is non-null, so the send still happens.
				if (music.get(position).getName().startsWith("[")) {
					url = music.get(position).getFile_path();
					key = "";
				} else {
					try {
						key = JDjbox.getDownloadKey(music.get(position)
								.getFile_Id());
						url = JDjbox.server() + "/rest/v1/openDownloadFile?key="
								+ key;
					} catch (JdException e) {
						e.printStackTrace();
					}
				}

				// The key stays null only when no key was obtained, which leads to message 104, a
				// failure toast shown on the main thread.
				if (key != null) {
					app.myCamera.sendIOCtrl(
									0,
									61591,
									AVIOCTRLDEFs.SMsgAVIoctrlSendMusicReq
											.parseContent(key, url));
				} else {
					handler.sendEmptyMessage(104);
				}
			};

		}.start();

	}

	/**
	 * 删除本地音乐
	 */
	private void deleteMusicOnPhone() {
		// Only checked items are removed. The list is then rebuilt from the media store, so
		// removed entries drop out and the check flags reset.
		for (int i = 0; i < music.size(); i++) {
			if (music.get(i).isCheck()) {
				deleteMusicInfoOnDatabase(music.get(i).getFile_path());
			}
		}
		getMusicFromPhone();
	}

	/**
	 * 删除本地数据库中的音乐
	 * 
	 * @param url
	 */
	private void deleteMusicInfoOnDatabase(String url) {
		// Matches rows by the `_data` column, which holds the file path used as the item's
		// `file_path`.
		getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				"_data=?", new String[] { url });
	}

	/**
	 * 获取手机里的音乐
	 */
	private void getMusicFromPhone() {
		// Clearing and refilling the same list object keeps the adapter, which reads `music`, in
		// step. Pinyin and first-spell fields are filled for sorting, letter headers and the
		// alphabet bar.
		music.clear();
		music_list = Utils.getMusicListFromSystem(this);
		int length = music_list.size();
		for (int i = 0; i < length; i++) {
			Music m = new Music();
			m.setName(music_list.get(i).getTitle());
			m.setPY(PinyinUtils.getPingYin(m.getName()));
			m.setFisrtSpell(PinyinUtils.getFirstSpell(m.getName()));
			m.setFile_path(music_list.get(i).getUrl());
			m.setFile_length(music_list.get(i).getSize());
			m.setDuration(music_list.get(i).getDuration());
			m.setSinger(music_list.get(i).getSinger());
			m.setId(music_list.get(i).getId());
			music.add(m);
		}
		// Runs on the caller's thread; the list is sorted before the redraw so the letter headers
		// group correctly.
		Collections.sort(music, new ComparatorPY());
		m_listadapter.updateListView(music);
	}

	/**
	 * 删除云端音乐
	 */
	private void deleteCloudMusic() {
		new Thread() {
			// Builds a comma-separated id list from the checked items. For example, checked rows
			// 0, 2 and 3 with ids 11, 13 and 14 give "11,13,14"; both the i == 0 branch and the
			// null check start the list with no leading comma.
			public void run() {
				String filesId = null;
				for (int i = 0; i < music.size(); i++) {
					if (music.get(i).isCheck()) {
						if (i == 0) {
							filesId = "" + music.get(i).getFile_Id();
						} else {
							if (filesId != null) {
								filesId = filesId + ","
										+ music.get(i).getFile_Id();
							} else {
								filesId = "" + music.get(i).getFile_Id();
							}
						}
					}
				}
				// When nothing is checked no request is sent, yet the dialog still closes and
				// message 0 still resets the header through `updateU` on the main thread.
				if (filesId != null) {
					try {
						// After a successful delete the list is reloaded from the cloud; a `false`
						// result leads to message 103, a failure toast.
						if (JDjbox.testDeleteFile(filesId)) {
							getMusicListFromJDJBOX();
						} else {
							handler.sendEmptyMessage(103);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 上传文件
	 */
	private void uploadCloudMusic() {
		new Thread() {
			public void run() {
				for (int i = 0; i < music.size(); i++) {
					if (music.get(i).isCheck()) {
						try {
							uploadMusic(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * 从京东jbox获取云端音乐
	 */
	private void getMusicListFromJDJBOX() {

		// The dialog is shown on the calling thread, and the worker below dismisses it on every
		// path, success or failure.
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
					// The music or the story tab: each loads the user's own cloud items first and
					// then adds the shared server's items.
					// The list is built here and handed to the main thread in message 3.
					ArrayList<Music> list;
					if (!isStory) {
						list = JDjbox
								.getMusicOrStoryListFromJBOX(MUSIC);
						// Only the user's own list sets this flag, before the shared items are
						// added, so shared items never count. Story loads leave the flag
						// unchanged.
						if (list.size() != 0) {
							isGetMusicFromJBOX = true;
						} else {
							isGetMusicFromJBOX = false;
						}
						list.addAll(JDjbox
								.getMusicOrStoryFromShareServer(MUSIC));
					} else {
						list = JDjbox
								.getMusicOrStoryListFromJBOX(STORY);
						list.addAll(JDjbox
								.getMusicOrStoryFromShareServer(STORY));
					}
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					// Sorting here means the list reaches the adapter already ordered for the
					// letter headers. `ComparatorPY` needs every item to have pinyin set.
					Collections.sort(list, new ComparatorPY());

					handler.obtainMessage(3, list).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					// On any failure the current list is kept and message 105 shows a
					// fetch-failure toast.
					handler.sendEmptyMessage(105);
				}

				// Also closes the upload dialog, so a reload after an upload clears it.
				if (progressDialog1.isShowing()) {
					progressDialog1.dismiss();
				}

			};
		}.start();
	}

	public void showPopupWindow() {

		// A new popup is built on every call. Its three marks reflect the saved mode; with -1 they
		// keep their layout defaults.
		int type = mode.getInt("type", -1);

		WindowManager manager = getWindowManager();

		int width = manager.getDefaultDisplay().getWidth();

		View layout_option = getLayoutInflater().inflate(R.layout.play_mode,
				null);
		playPopupWindow = new PopupWindow(layout_option, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		playPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.playmodebg));
		// Integer division happens before the multiply. For example, a difference of 1075 gives
		// 107 * 8 = 856 px, not 860.
		playPopupWindow.showAsDropDown(dline, (width - layout_option.getWidth()) / 10*8, 0);

		RelativeLayout orderMode = (RelativeLayout) layout_option
				.findViewById(R.id.orderMode);
		LinearLayout randomMode = (LinearLayout) layout_option
				.findViewById(R.id.randomMode);
		LinearLayout singeMode = (LinearLayout) layout_option
				.findViewById(R.id.singeMode);

		final ImageView select1 = (ImageView) layout_option
				.findViewById(R.id.select1);
		final ImageView select2 = (ImageView) layout_option
				.findViewById(R.id.select2);
		final ImageView select3 = (ImageView) layout_option
				.findViewById(R.id.select3);
		if (type != -1) {
			if (type == MUSIC_ORDER) {
				select1.setImageResource(R.drawable.select_bt);
				select2.setImageResource(R.drawable.select_bt1);
				select3.setImageResource(R.drawable.select_bt1);
			} else if (type == MUSIC_RANDOM) {
				select1.setImageResource(R.drawable.select_bt1);
				select2.setImageResource(R.drawable.select_bt);
				select3.setImageResource(R.drawable.select_bt1);
			} else if (type == MUSIC_SINGLE) {
				select1.setImageResource(R.drawable.select_bt1);
				select2.setImageResource(R.drawable.select_bt1);
				select3.setImageResource(R.drawable.select_bt);
			}
		}

		// Each choice is committed to preferences at once and the popup stays open. The next
		// `playMusicMode` call reads the new value.
		orderMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select1.setImageResource(R.drawable.select_bt);
				select2.setImageResource(R.drawable.select_bt1);
				select3.setImageResource(R.drawable.select_bt1);

				SharedPreferences.Editor ed = mode.edit();
				ed.putInt("type", MUSIC_ORDER);
				ed.commit();

			}
		});

		randomMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select1.setImageResource(R.drawable.select_bt1);
				select2.setImageResource(R.drawable.select_bt);
				select3.setImageResource(R.drawable.select_bt1);

				SharedPreferences.Editor ed = mode.edit();
				ed.putInt("type", MUSIC_RANDOM);
				ed.commit();
			}
		});

		singeMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select1.setImageResource(R.drawable.select_bt1);
				select2.setImageResource(R.drawable.select_bt1);
				select3.setImageResource(R.drawable.select_bt);

				SharedPreferences.Editor ed = mode.edit();
				ed.putInt("type", MUSIC_SINGLE);
				ed.commit();
			}
		});
		playPopupWindow.setFocusable(true);
		playPopupWindow.setOutsideTouchable(true);
	}

	public void showEditPopupWindow(View view) {
		// Enters edit mode: setting `isClickEdit` before the redraw makes rows show checkboxes.
		// The edit bar shown matches the current source, and a weight sum of 10 leaves room for
		// it.
		edit.setVisibility(View.GONE);
		mSelectAll.setVisibility(View.VISIBLE);
		addTV.setVisibility(View.GONE);
		playUI.setVisibility(View.GONE);
		isClickEdit = true;
		m_listadapter.updateListView(music);
		if (CurrentMusicFromPhone) {
			editPhoneUI.setVisibility(View.VISIBLE);
		} else {
			editcloudUI.setVisibility(View.VISIBLE);
		}

		musicListLayout.setWeightSum(10);

	}

	private void uploadMusic(final int position) {
		// Runs on a worker thread because the upload goes over the network. The category follows
		// `isStory`, and the item's name, length and path are read from `music` at the time the
		// thread runs.
		Thread thread = new Thread() {
			public void run() {
				// Messages 100 and 101 show and close the upload dialog on the UI thread around
				// the upload, and 101 is sent even when the upload throws, after 104 tells of it.
				handler.sendEmptyMessage(100);
				try {
					if (!isStory) {
						JDjbox
								.uploadMusicOrStoryMusicToJBOX(
										MUSIC,
										music.get(position).getName(), music
												.get(position).getFile_length(),
										music.get(position).getFile_path());
					} else {
						JDjbox
								.uploadMusicOrStoryMusicToJBOX(
										STORY,
										music.get(position).getName(), music
												.get(position).getFile_length(),
										music.get(position).getFile_path());
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(104);
				}
				handler.sendEmptyMessage(101);
			}
		};
		thread.start();
	}

	private void updateUI(int position) {
		// Shows the play bar in place of both edit bars and sets the pause icon, since playback is
		// assumed to be starting.
		playUI.setVisibility(View.VISIBLE);
		musicListLayout.setWeightSum(10);
		editPhoneUI.setVisibility(View.GONE);
		editcloudUI.setVisibility(View.GONE);
		musicStatus.setVisibility(View.VISIBLE);

		playMusicBt.setImageResource(R.drawable.pause);

		boolean isUnknownSinger = music.get(position).getSinger()
				.equals("<unknown>");

		title.setText(music.get(position).getName());

		// Album art is looked up by media id only for phone tracks; if none is found a placeholder
		// is shown.
		if (CurrentMusicFromPhone) {
			Bitmap bm = Utils.getArtAlbum(music.get(position).getId(),
					BMMusicListActivity.this);
			if (bm != null) {
				album.setImageBitmap(bm);
			} else {
				album.setImageResource(R.drawable.round2);
			}
		}

		progress = 0;

		if (CurrentMusicFromPhone) {
			// Duration in ms becomes whole seconds. For example, 215,400 ms gives 215, so the bar
			// fills after 215 ticks. Cloud tracks keep the previous maximum.
			total_progress = (int) (music.get(position).getDuration() / 1000);
		}
		musicDuration.setMax(total_progress);
		musicDuration.setProgress(0);

	}

	/**
	 * Runs on the main thread and serves two sources: internal codes sent by worker threads, and
	 * raw device message types forwarded by `receiveIOCtrlData`, which puts the payload under
	 * "data". For internal codes the bundle is empty and `data` is null and unused.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");

			switch (msg.what) {
			case 0:
				updateU();
				break;

			case 3:
				// Swaps in the newly loaded list. Check flags and `currentItem` now refer to the
				// new list.
				music = (ArrayList<Music>) msg.obj;
				m_listadapter.updateListView(music);
				break;
			case 100:
				progressDialog1.show();
				break;
			case 101:
				progressDialog1.dismiss();
				break;
			case 103:
				Toast.makeText(BMMusicListActivity.this, "云服务器发生错误，删除失败。",
						Toast.LENGTH_LONG).show();
				break;
			case 104:
				Toast.makeText(BMMusicListActivity.this, "播放音乐失败。",
						Toast.LENGTH_LONG).show();
				break;
			case 105:
				Toast.makeText(BMMusicListActivity.this, "云服务器发生错误，获取列表失败。",
						Toast.LENGTH_LONG).show();
				break;
			case 61446:
				// Reads the volume as an int from offset 0 with `Packet.byteArrayToInt_Little`,
				// stores it for the next popup, and moves an open slider to match.
				int musicVolume = Packet.byteArrayToInt_Little(data, 0);
				if (seekbar != null) {
					seekbar.setProgress(musicVolume);
				}
				volumeProgress = musicVolume;
				break;

			case 61523:
				int result = Packet.byteArrayToInt_Little(data, 0);
				// A result of 1 means the device started playback. Any other value shows a
				// send-failure toast and leaves the ticks stopped.
				if (result == 1) {
					musicStatus.setText("正在播放");
					Toast.makeText(BMMusicListActivity.this, "开始播放", Toast.LENGTH_SHORT).show();
					playMusicBt.setImageResource(R.drawable.pause);
					// Starting the progress ticks only after the device confirms playback keeps
					// the bar from running while the track is still being sent; an earlier chain
					// is dropped so only one runs.
					handler.removeMessages(MUSIC_PLAYING_PROGRESS);
					handler.sendEmptyMessage(MUSIC_PLAYING_PROGRESS);
					isFromHandler = true;
				} else {
					Toast.makeText(BMMusicListActivity.this, "发送失败，网络较差", Toast.LENGTH_SHORT)
							.show();
					playMusicBt.setVisibility(View.VISIBLE);
				}

				isSendOver = true;
				break;

			// Each tick advances the bar by one second and schedules the next one second later;
			// the chain ends once progress passes total_progress or isFromHandler is cleared when
			// another track is chosen or playback is stopped.
			case MUSIC_PLAYING_PROGRESS:
				// The increment comes before the check. With `total_progress` 215, ticks set the
				// bar to 1..215, and the 216th tick increments, fails the check and ends the
				// chain.
				progress++;
				if (progress <= total_progress && isFromHandler) {
					musicDuration.setProgress(progress);
					handler.sendEmptyMessageDelayed(MUSIC_PLAYING_PROGRESS, 1000);
				}
				break;
			}

		}

	};

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Only events from `app.myCamera` are forwarded. The raw message type becomes `msg.what`,
		// so device types and internal codes share one switch, and the views are updated on the
		// handler's thread.
		if (app.myCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avChannel);
			bundle.putByteArray("data", data);

			Message msg = handler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.obj = data;
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	private boolean setPhotoData() {
		// Each entry in the photo folder becomes a `PhotoBean`, with its name used as the day
		// label and its absolute path stored. Only folders that hold files are added; plain files
		// and empty folders produce empty lists and are skipped.
		photoData.clear();
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/HaierBaby/");

		if (file.exists()) {
			File[] files = file.listFiles();
			// listFiles returns null when the folder cannot be read
			if (files == null) {
				return false;
			}
			for (int i = 0; i < files.length; i++) {
				PhotoBean pb = new PhotoBean();
				// A fresh list for each entry, so every bean owns its own paths, which
				// `PhotoIconAdapter.delete` later shortens.
				photoFile = new ArrayList<String>();
				pb.setTheDay(files[i].getName());
				pb.setPath(files[i].getAbsolutePath());

				if (files[i].isDirectory()) {
					File[] photoString = files[i].listFiles();
					// A folder that cannot be read is treated as empty, so it is skipped rather
					// than breaking the loop.
					if (photoString == null) {
						photoString = new File[0];
					}
					// `File` ordering compares paths, so reversing it puts higher names first; for
					// example, "b.jpg" comes before "a.jpg".
					Arrays.sort(photoString, Collections.reverseOrder());
					for (int j = 0; j < photoString.length; j++) {
						photoFile.add(photoString[j].getAbsolutePath());
					}
				}
				pb.setPaths(photoFile);

				if (photoFile.size() > 0) {
					photoData.add(pb);
				}
			}
			if (photoFile != null && photoFile.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private boolean setVedioData(String path) {
		vedioData.clear();
		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Builds one entry per file in `path`, with the first 10 characters of the name,
				// the path, `vedio_UID` and a thumbnail.
				VedioBean vb = new VedioBean();
				vb.setName(files[i].getName().substring(0, 10));
				vb.setPath(files[i].getAbsolutePath());
				vb.setUID(vedio_UID);
				// The result can be null when no frame can be read.
				vb.setBmap(ThumbnailUtils.createVideoThumbnail(
						files[i].getAbsolutePath(),
						MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
				vedioData.add(vb);
			}
		} else {
			return false;
		}
		if (vedioData.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only the first press is handled, and it is consumed by returning true. Browsing the
		// cloud list finishes the activity, edit mode is left through `updateU`, and phone mode
		// returns to the cloud list.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!isClickEdit && !CurrentMusicFromPhone) {
				finish();
			} else if (isClickEdit) {
				updateU();
			} else {
				edit.setVisibility(View.VISIBLE);
				addTV.setVisibility(View.VISIBLE);
				tishi.setVisibility(View.GONE);
				playMode.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
				// The reload is asynchronous, so until message 3 arrives the redraw below still
				// shows the phone entries. The flag is cleared right after the reload starts.
				getMusicListFromJDJBOX();
				m_listadapter.updateListView(music);
				CurrentMusicFromPhone = false;

			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The home-key receiver is registered only while the screen is in the foreground;
		// `onPause` removes it, keeping the calls paired.
		HomeWatcherReceive.registerHomeKeyReceiver(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		HomeWatcherReceive.unregisterHomeKeyReceiver(this);
	};

	private void updateU() {
		// Returns the header to browse mode and leaves edit mode. Only the cloud edit bar is
		// hidden here, and a weight sum of 8 gives the list more room.
		edit.setVisibility(View.VISIBLE);
		tishi.setVisibility(View.GONE);
		mSelectAll.setVisibility(View.GONE);
		addTV.setVisibility(View.VISIBLE);
		isClickEdit = false;
		m_listadapter.updateListView(music);
		editcloudUI.setVisibility(View.GONE);

		musicListLayout.setWeightSum(8f);
		playMode.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
	}

	private void showVolumeDialog(View parent) {
		View view = LayoutInflater.from(this).inflate(R.layout.volume_control,
				null);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// A 150 px tall popup that is not focusable, so touches outside it still reach the screen.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 150, false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(false);
		// Placed directly above `parent`: y is parent top minus the popup height. For example, a
		// top of 1500 gives y = 1350.
		pop.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1] - pop.getHeight());
		seekbar = (SeekBar) view.findViewById(R.id.mic);
		seekbar.setProgress(volumeProgress);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The volume is sent only when the finger lifts, as little-endian bytes on the
				// current channel with type 61447, and kept for the next popup.
				int progress = seekbar.getProgress();
				volumeProgress = seekbar.getProgress();
				int channel = app.device.channelIndex;
				app.myCamera
						.sendIOCtrl(
								channel,
								61447,
								Packet.intToByteArray_Little(progress));
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes an open volume popup before normal handling.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按字母排序
	 * 
	 */
	public class ComparatorPY implements Comparator<Music> {

		/**
		 * Orders items by pinyin, ignoring case; for example, "ai" sorts before "Bei". Every item
		 * needs a non-null pinyin value.
		 */
		@Override
		public int compare(Music lhs, Music rhs) {
			String str1 = lhs.getPY();
			String str2 = rhs.getPY();

			return str1.compareToIgnoreCase(str2);
		}
	}

	/*
	 * 适配器
	 */
	public class ListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater m_inflater;

		/**
		 * Rows always read the activity's `music` field, so the constructor's list argument is not
		 * kept.
		 */
		public ListAdapter(Context context, ArrayList<Music> music) {

			m_inflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Only triggers a redraw; the rows re-read the current `music` field.
		 */
		public void updateListView(ArrayList<Music> musics) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return music.size();
		}

		@Override
		public Object getItem(int position) {
			return music.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = m_inflater.inflate(R.layout.list_item, null);
				holder.item = (LinearLayout) convertView.findViewById(R.id.item);
				holder.name = (TextView) convertView
						.findViewById(R.id.contacts_name);
				holder.line = convertView.findViewById(R.id.line);
				holder.letterTag = (TextView) convertView
						.findViewById(R.id.pb_item_LetterTag);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.checkstate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(music.get(position).getName());

			// A reused row's old listener is dropped first, so showing this item's state does not
			// write to the item the row showed before. In edit mode a row shows its item's check
			// flag; select-all sets every flag.
			holder.check.setOnCheckedChangeListener(null);
			if (isClickEdit) {
				// In edit mode, rows whose name starts with "[" get no checkbox, so they cannot be
				// ticked by hand, though select-all still sets their flag.
				if (!holder.name.getText().toString().startsWith("[")) {
					holder.check.setVisibility(View.VISIBLE);
				} else {
					holder.check.setVisibility(View.GONE);
				}
				holder.check.setChecked(music.get(position).isCheck());
			} else {
				holder.check.setVisibility(View.GONE);
			}

			holder.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								music.get(position).setCheck(true);
							} else {
								music.get(position).setCheck(false);
							}
						}
					});

			// The header letter is the first pinyin character in upper case, with "[" shown as
			// "#". A header appears whenever this letter differs from the previous row's. For
			// example, "ai", "an", "bei" give A on row 0, none on row 1 and B on row 2.
			String firstLetter = music.get(position).getPY().substring(0, 1)
					.toUpperCase();
			if (firstLetter.equals("[")) {
				firstLetter = "#";
			}

			if (position == 0) {
				holder.letterTag.setVisibility(View.VISIBLE);
				holder.letterTag.setText(firstLetter);
				holder.line.setVisibility(View.VISIBLE);
			} else {
				String firstLetterPre = music.get(position - 1).getPY()
						.substring(0, 1).toUpperCase();
				if (firstLetterPre.equals("[")) {
					firstLetterPre = "#";
				}

				if (firstLetter.equals(firstLetterPre)) {
					holder.letterTag.setVisibility(View.GONE);
					holder.line.setVisibility(View.GONE);
				} else {
					holder.letterTag.setVisibility(View.VISIBLE);
					holder.letterTag.setText(firstLetter);
					holder.line.setVisibility(View.VISIBLE);
				}
			}

			// Outside edit mode a tap clears `isStop` and ends any running tick chain. A phone
			// track is then uploaded, while a cloud track shows the play bar and fetches its key.
			// `currentItem` records the tap for next-track.
			holder.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isClickEdit) {
						isStop = false;
						isFromHandler = false;
						if (CurrentMusicFromPhone) {
							uploadMusic(position);
						} else {
							updateUI(position);
							getDownloadKeyFromJBox(position);
						}
						currentItem = position;
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public TextView name;
			public TextView letterTag;
			public LinearLayout item;
			public View line;
			public CheckBox check;
		}
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoData.size();
		}

		@Override
		public Object getItem(int position) {
			return photoData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.photo_adapter_layout, null);
				holder.theDay = (TextView) convertView
						.findViewById(R.id.theDay);
				holder.photo_grid = (GridView) convertView
						.findViewById(R.id.photo_grid);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each bind builds a new icon adapter for that folder's paths, so the
			// `photoIconAdapter` field holds whichever was built last.
			holder.theDay.setText(photoData.get(position).getTheDay());
			holder.theDay.setTextColor(Color.RED);
			photoIconAdapter = new PhotoIconAdapter(photoData.get(position)
					.getPaths(), BMMusicListActivity.this,
					photoData.get(position).getPath());
			holder.photo_grid.setAdapter(photoIconAdapter);
			holder.photo_grid.setFocusable(false);
			holder.photo_grid.setFocusableInTouchMode(false);

			return convertView;
		}

		private class ViewHolder {
			public TextView theDay;
			public GridView photo_grid;

		}
	}

	/**
	 * 日期对应的图片信息
	 * 
	 */
	class PhotoBean {
		/**
		 * `paths` holds the folder's file paths in display order, `theDay` the folder name shown
		 * as the heading, and `path` the folder's absolute path passed to the viewer.
		 */
		private List<String> paths;
		private String theDay;
		private String path;

		public List<String> getPaths() {
			return paths;
		}

		public void setPaths(List<String> paths) {
			this.paths = paths;
		}

		public String getTheDay() {
			return theDay;
		}

		public void setTheDay(String theDay) {
			this.theDay = theDay;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}

	/**
	 * 图片gridView适配器
	 * 
	 */
	class PhotoIconAdapter extends BaseAdapter {
		private Context m_con;
		private List<String> listPath;
		private String currentPath;

		public PhotoIconAdapter(List<String> list, Context context,
				String currentPath) {
			// `list` is the same object as the bean's paths, so removals here also shorten the
			// list seen by `PhotoAdapter`.
			this.listPath = list;
			this.m_con = context;
			this.currentPath = currentPath;

		}

		@Override
		public int getCount() {
			return listPath.size();
		}

		@Override
		public Object getItem(int position) {
			return listPath.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(m_con).inflate(
						R.layout.photo_icon_item, null);
			}
			photo_icon = (ImageView) convertView
					.findViewById(R.id.photo_icon);

			// Decodes the whole image file on each bind, on the main thread.
			photo_icon
					.setImageBitmap(BitmapFactory.decodeFile(listPath
							.get(position)));
			photo_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The viewer gets the folder path and the tapped index.
					Intent intent = new Intent(BMMusicListActivity.this,
							PhotoViewerActivity.class);

					intent.putExtra("filepath", currentPath);
					intent.putExtra("Index", position);
					startActivity(intent);
				}

			});
			photo_icon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BMMusicListActivity.this);
					builder.setMessage(getResources().getString(
							R.string.text_delet_photo));
					builder.setTitle(getResources().getString(
							R.string.text_tishi));
					builder.setPositiveButton(getResources().getString(
							R.string.text_queding),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									delete(listPath.get(position), position);
								}

							});
					builder.setNegativeButton(getResources().getString(
							R.string.text_quxiao),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}

							});
					builder.create().show();
					// Returning true consumes the long press, so no click follows it.
					return true;
				}

			});
			return convertView;
		}

		private void delete(String path, int position) {
			// Removes the file, then the entry at `position`, then refreshes the grid and the
			// outer list. If the file no longer exists, nothing changes.
			File file = new File(path);
			if (file.exists()) {
				file.delete();
				listPath.remove(position);
				this.notifyDataSetChanged();
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 字母滚动条
	 * 
	 */
	private class ScrollBarListener implements AlphabetScrollBar.OnTouchBarListener {
		// 滚动条滚动到某个字符
		public void onTouch(String letter) {
			// Since `music` is sorted by pinyin, the first item whose first pinyin character
			// matches the letter, ignoring case, is the start of that section. With no match the
			// list does not move.
			for (int i = 0; i < music.size(); i++) {
				if (music.get(i).getPY().substring(0, 1)
						.compareToIgnoreCase(letter) == 0) {
					mMusicLV.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * Holds the display name, path, `UID` and thumbnail for one video file; `setVedioData` fills
	 * these.
	 */
	class VedioBean {

		private String name;
		private String path;
		private String UID;
		private Bitmap bmap;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public Bitmap getBmap() {
			return bmap;
		}

		public void setBmap(Bitmap bmap) {
			this.bmap = bmap;
		}

	}
}

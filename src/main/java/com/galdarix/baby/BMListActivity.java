/*
 * Shows the saved monitor cameras in a swipe list and keeps each row's connection status current.
 * On first load it reads the "device" table, builds a MyCamera and DeviceInfo per row, registers
 * this activity as the camera listener, connects, and sends three startup IO requests; if the app
 * already holds cameras, it only re-registers. Camera callbacks, the add-device broadcast and the
 * swipe delete button all become Messages to one Handler, so list changes and adapter refreshes go
 * through one queue. app.deviceList and app.cameraList are kept index-aligned, because item click
 * and delete use one position for both lists.
 */
package com.galdarix.baby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.baby.adpater.SwipeAdapter;
import com.galdarix.baby.bean.DeviceInfo;
import com.galdarix.baby.db.DatabaseManager;
import com.galdarix.baby.mycamera.MyCamera;
import com.galdarix.baby.utils.Utils;
import com.galdarix.baby.view.SwipeListView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BMListActivity extends Activity implements IRegisterIOTCListener {
	private BabyMonitorApp app;
	/**
	 * Only used to build the adapter empty; the rows actually shown come from app.deviceList
	 * through setList.
	 */
	private List<DeviceInfo> carList;
	private TextView titleText;
	private ImageButton exitBtn;
	private SwipeListView listView;
	private SwipeAdapter adapter;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			String notify = "";

			MyCamera camera = null;
			DeviceInfo device = null;

			// Takes the first entry whose UUID matches, ignoring case; later duplicates are never
			// reached.
			int len = app.deviceList.size();
			for (int i = 0; i < len; i++) {
				DeviceInfo c = app.deviceList.get(i);

				if (c.UUID.equalsIgnoreCase(requestDevice)) {
					device = c;
					break;
				}
			}

			int camlen = app.cameraList.size();
			for (int i = 0; i < camlen; i++) {
				MyCamera c = app.cameraList.get(i);

				if (c.getUUID().equalsIgnoreCase(requestDevice)) {
					camera = c;
					break;
				}
			}

			// 1..8: connection states, 101: load list, 102: device added, 256: device deleted
			// IO control types sent on (re)connect: 816 device info, 808 supported streams, 810 audio out format
			switch (msg.what) {
			// The status is downgraded to "connecting" only while the session or channel 0 is
			// still down, so a late connecting event cannot relabel a camera that is already live.
			case Camera.CONNECTION_STATE_CONNECTING:
				if (camera != null) {
					if (!camera.isSessionConnected()
							|| !camera.isChannelConnected(0)) {
						if (device != null) {
							device.status = getText(
									R.string.connstus_connecting).toString();
							device.online = false;
						}
					}
				}
				break;

			// The camera counts as online only when both the session and AV channel 0 report
			// connected.
			case Camera.CONNECTION_STATE_CONNECTED:
				if (camera != null) {
					if (camera.isSessionConnected()
							&& camera.isChannelConnected(0)) {
						if (device != null) {
							device.status = getText(R.string.connstus_connected).toString();
							device.online = true;
						}
					}
				}
				break;

			// Marks the row disconnected and rebuilds the session: disconnect first so connect
			// starts fresh, then start channel 0 with the viewer account and re-send the three
			// startup requests.
			case 3:
				if (device != null) {
					device.status = getText(R.string.connstus_disconnect).toString();
					device.online = false;
				}

				if (camera != null) {
					camera.disconnect();
					camera.connect(device.UID);
					camera.start(0, device.view_Account,
							device.view_Password);
					camera.sendIOCtrl(0,
							816,
							AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
					camera.sendIOCtrl(
							0,
							808,
							AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
									.parseContent());
					camera.sendIOCtrl(
							0,
							810,
							AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
									.parseContent());
				}
				break;

			// Status change only; unlike the disconnect and failure cases, no reconnect is
			// attempted.
			case 4:
				if (device != null) {
					device.status = getText(
							R.string.connstus_unknown_device).toString();
					device.online = false;
				}
				break;

			// Disconnects and does not reconnect, so the camera stays offline with the
			// wrong-password status shown.
			case Camera.CONNECTION_STATE_WRONG_PASSWORD:
				if (device != null) {
					device.status = getText(
							R.string.connstus_wrong_password).toString();
					device.online = false;
				}
				if (camera != null) {
					camera.disconnect();
				}
				break;

			// Same reconnect sequence as case 3, with the same disconnect status text.
			case 6:
				if (device != null) {
					device.status = getText(
							R.string.connstus_disconnect).toString();
					device.online = false;
				}

				if (camera != null) {
					camera.disconnect();
					camera.connect(device.UID);
					camera.start(0, device.view_Account,
							device.view_Password);
					camera.sendIOCtrl(0,
							816,
							AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
					camera.sendIOCtrl(
							0,
							808,
							AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
									.parseContent());
					camera.sendIOCtrl(
							0,
							810,
							AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
									.parseContent());
				}
				break;

			// Shows the connection-failed text, then runs the same disconnect, connect, start and
			// request sequence as cases 3 and 6.
			case 8:
				if (device != null) {
					device.status = getText(
							R.string.connstus_connection_failed).toString();
					device.online = false;
				}
				if (camera != null) {
					camera.disconnect();
					camera.connect(device.UID);
					camera.start(0, device.view_Account,
							device.view_Password);
					camera.sendIOCtrl(0,
							816,
							AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
					camera.sendIOCtrl(
							0,
							808,
							AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
									.parseContent());
					camera.sendIOCtrl(
							0,
							810,
							AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
									.parseContent());
				}
				break;

			// Posted once from onCreate with a 100 ms delay.
			case 101:
				initCameraList();
				break;
			// Sent by addDeviceReceiver with the broadcast Intent in msg.obj; the new device's
			// fields are read from its extras.
			case 102:
				Intent my_intent = (Intent) msg.obj;
				Bundle extras = my_intent.getExtras();
				long db_id = extras.getLong("db_id");
				String dev_nickname = extras.getString("dev_nickname");
				System.out.println(" dev_nickname = " + dev_nickname);
				String dev_uid = extras.getString("dev_uid");
				String view_acc = extras.getString("view_acc");
				String view_pwd = extras.getString("view_pwd");
				// The notification setting is fixed at 3 here instead of being read from the
				// extras, and the new row has no snapshot bitmap.
				int event_notification = 3;
				int channel = extras.getInt("camera_channel");
				MyCamera myCamera = new MyCamera(dev_nickname, dev_uid,
						view_acc, view_pwd, "");
				DeviceInfo dev = new DeviceInfo(db_id, myCamera.getUUID(),
						dev_nickname, dev_uid, view_acc, view_pwd,
						event_notification, channel, null);

				// Both lists grow together so the new camera and its DeviceInfo share one index.
				app.deviceList.add(dev);
				app.cameraList.add(myCamera);
				adapter.setList(app.deviceList);

				// Both lists have just grown, so the size is at least 1 here and the camera-count
				// text is chosen.
				if (app.cameraList.size() == 0) {
					notify = String.format(
							getText(R.string.ntfAppRunning).toString(),
							getText(R.string.app_name).toString());
				} else {
					notify = String.format(
							getText(R.string.ntfCameraRunning).toString(),
							app.cameraList.size());
				}

				startOnGoingNotification(notify);
				// The listener is registered before connect so the first session callbacks for
				// this camera already reach the handler.
				myCamera.registerIOTCListener(BMListActivity.this);
				myCamera.connect(dev_uid);
				myCamera.start(0, view_acc, view_pwd);
				myCamera.sendIOCtrl(0, 816,
						AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				myCamera.sendIOCtrl(0,
						808,
						AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
				myCamera.sendIOCtrl(0,
						810,
						AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
				myCamera.LastAudioMode = 0;

				break;

			// Posted by the swipe row's right button with the row index in arg1; the same index
			// selects from both lists, and app.myCamera and app.device are set to the pair being
			// removed.
			case 256:
				int position = msg.arg1;
				app.myCamera = app.cameraList
						.get(position);
				app.device = app.deviceList.get(position);

				app.cameraList.remove(app.myCamera);
				app.deviceList.remove(app.device);
				adapter.setList(app.deviceList);

				// The count is taken after removal: going from 3 cameras to 2 shows the count text
				// with 2, while removing the last one switches to the app-running text.
				if (app.cameraList.size() == 0) {
					notify = String.format(
							getText(R.string.ntfAppRunning).toString(),
							getText(R.string.app_name).toString());
				} else {
					notify = String.format(
							getText(R.string.ntfCameraRunning).toString(),
							app.cameraList.size());
				}

				startOnGoingNotification(notify);

				// the thread removes this camera even if another is chosen meanwhile
				final DeviceInfo removedDevice = app.device;
				final MyCamera removedCamera = app.myCamera;
				// Deletes each snapshot image file recorded for this UID before removing the
				// snapshot rows, since the paths are gone once the rows are deleted; then removes
				// the device row and closes the camera.
				new Thread(new Runnable() {

					@Override
					public void run() {
						DatabaseManager databaseManager = new DatabaseManager(BMListActivity.this);
						SQLiteDatabase db = databaseManager
								.getReadableDatabase();
						Cursor cursor = db.query(
								"snapshot",
								new String[] { "_id", "dev_uid",
										"file_path", "time" },
								"dev_uid = ?",
								new String[] { String.valueOf(removedDevice.UID) },
								null, null, null);

						while (cursor.moveToNext()) {
							// Index 2 is "file_path", following the order of the projection above.
							String file_path = cursor.getString(2);

							File file = new File(file_path);
							if (file.exists()) {
								file.delete();
							}
						}
						cursor.close();
						db.close();
						databaseManager
								.removeSnapshotByUID(removedDevice.UID);
						databaseManager
								.removeDeviceByUID(removedDevice.UID);

						removedCamera.disconnect();
						removedCamera.unregisterIOTCListener(BMListActivity.this);
					}
				}).start();
				break;
			}

			// Copies the session mode into the row on every message that named a known camera.
			if(device != null) {
				device.mode = camera.getSessionMode();
			}
			// Every message ends in a refresh, so each status change above becomes visible at
			// once.
			adapter.notifyDataSetChanged();
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Stores the tapped pair in the app as the current device and camera, then opens
	 * BMLiveViewActivity1 with Type 1, which there selects the musicURL key prefix.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
			app.device = app.deviceList.get(position);
			app.myCamera = app.cameraList.get(position);
			Intent intent = new Intent();
			intent.setClass(BMListActivity.this, BMLiveViewActivity1.class);
			intent.putExtra("Type", 1);
			startActivity(intent);
        }
	};
	
	/**
	 * Forwards the add-device Intent to the handler as message 102, so additions are queued with
	 * the other list changes; the printout shows the time elapsed since BabyMonitorApp.time.
	 */
	private BroadcastReceiver addDeviceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(" BroadcastReceiver  time =   "+ (System.currentTimeMillis()-BabyMonitorApp.time));
			Message msg=myHandler.obtainMessage();
			msg.what=102;
			msg.obj=intent;
			myHandler.sendMessage(msg);
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm_device_list_layout);
		
		initViews();
		
		registerBroadcast();
		app = (BabyMonitorApp) getApplication();
		
		carList = new ArrayList<DeviceInfo>();
		adapter = new SwipeAdapter(this, carList, listView.getRightViewWidth());
		adapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, int position) {

				// Deletion goes through the handler as message 256. The row to close is found by
				// child index: position 7 with first visible position 5 gives child 2.
				Message msg = myHandler.obtainMessage();
				msg.what = 256;
				msg.arg1 = position;
				myHandler.sendMessage(msg);
				listView.hiddenRight(listView.getChildAt(position - listView.getFirstVisiblePosition()));
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
		myHandler.sendEmptyMessageDelayed(101, 100);
	}

	/**
	 * Binds the title bar; the menu button opens BMInfoActivity.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.bm_title_text);
		listView = (SwipeListView) findViewById(R.id.bm_used_caream_list);
		exitBtn = (ImageButton) findViewById(R.id.bm_muen_bt);
		exitBtn.setVisibility(View.VISIBLE);
		titleText.setText(R.string.bm_list_title_text);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BMListActivity.this,BMInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the app-wide device list, so rows added or removed while another screen was
		// in front appear on return.
		adapter.setList(app.deviceList);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	}

	/**
	 * Session result codes become msg.what, so they land in the connection-state cases of the
	 * handler together with the camera's UUID.
	 */
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera) camera).getUUID());

		Message msg = myHandler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
		bundle.putInt("sessionChannel", avChannel);

		Message msg = myHandler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);

		Message msg = myHandler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Posts notification id 0 with FLAG_ONGOING_EVENT, so each call replaces the previous text.
	 * Tapping it opens BMHomeActivity as single-top. Any exception is printed and otherwise
	 * ignored.
	 */
	public void startOnGoingNotification(String Text) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		try {
			Intent ii = new Intent(this, BMHomeActivity.class);
			ii.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(this, 0, ii,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification n = new Notification.Builder(this)
					.setSmallIcon(R.drawable.nty_app)
					.setTicker(String.format(
							getText(R.string.ntfAppRunning).toString(),
							getText(R.string.app_name).toString()))
					.setContentTitle(getText(R.string.app_name))
					.setContentText(Text).setContentIntent(pi).build();

			n.flags |= Notification.FLAG_ONGOING_EVENT;

			nm.notify(0, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Paired with unregisterBroadcast in onDestroy; the receiver lives only as long as this
	 * activity.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BabyMonitorApp.ADD_DEVICE_BROADCAST);
		registerReceiver(addDeviceReceiver, filter);
	}
	
	private void unregisterBroadcast() {
		unregisterReceiver(addDeviceReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
		for (MyCamera camera : app.cameraList) {
			camera.unregisterIOTCListener(this);
		}
	}
	
	private void initCameraList() {
		// The lists are the app's: a recreated screen takes over the cameras already loaded.
		if (!app.cameraList.isEmpty()) {
			for (MyCamera camera : app.cameraList) {
				camera.registerIOTCListener(BMListActivity.this);
			}
			adapter.setList(app.deviceList);
			return;
		}

		String notify;

		DatabaseManager databaseManager = new DatabaseManager(BMListActivity.this);
		SQLiteDatabase dbRead = databaseManager.getReadableDatabase();

		// The projection order fixes the cursor indexes used below: 0 id, 1 nickname, 2 uid, 5 and
		// 6 viewer account and password, 7 notification, 8 channel, 9 snapshot.
		Cursor cursor = dbRead.query("device",
				new String[] { "_id",
						"dev_nickname",
						"dev_uid",
						"dev_name",
						"dev_pwd",
						"view_acc",
						"view_pwd",
						"event_notification",
						"camera_channel",
						"snapshot" }, null,
				null, null, null, null);

		while (cursor.moveToNext()) {
			long db_id = cursor.getLong(0);
			String dev_nickname = cursor.getString(1);
			String dev_uid = cursor.getString(2);
			String view_acc = cursor.getString(5);
			String view_pwd = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int channel = cursor.getInt(8);
			byte[] bytsSnapshot = cursor.getBlob(9);
			Bitmap bmSnapshot = null;
			// A missing or empty blob leaves the snapshot null instead of decoding zero bytes.
			if (bytsSnapshot != null && bytsSnapshot.length > 0) {
				bmSnapshot = Utils.getBitmapFromByteArray(bytsSnapshot);
			}

			MyCamera camera = new MyCamera(dev_nickname, dev_uid, view_acc,
					view_pwd, "");

			DeviceInfo dev = new DeviceInfo(db_id, camera.getUUID(),
					dev_nickname, dev_uid, view_acc, view_pwd, event_notification,
					channel, bmSnapshot);

			app.deviceList.add(dev);

			camera.registerIOTCListener(BMListActivity.this);
			camera.connect(dev_uid);
			camera.start(0, view_acc, view_pwd);
			camera.sendIOCtrl(0, 816,
					AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			camera.sendIOCtrl(0,
					808,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
			camera.sendIOCtrl(0,
					810,
					AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			camera.LastAudioMode = 1;
			// The camera is appended right after its DeviceInfo, keeping the two lists aligned by
			// index.
			app.cameraList.add(camera);

		}
		cursor.close();
		dbRead.close();
		adapter.setList(app.deviceList);

		// An empty table gives the app-running text; otherwise, for example, 2 rows give the
		// camera-count text with 2.
		if (app.deviceList.size() == 0) {
			notify = String.format(
					getText(R.string.ntfAppRunning).toString(),
					getText(R.string.app_name).toString());
		} else {
			notify = String.format(
					getText(R.string.ntfCameraRunning).toString(), app.deviceList.size());
		}

		startOnGoingNotification(notify);

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				showDialog();
			}
			handled = true;
		}
		else{
			handled =  super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	/**
	 * Offers three choices: exit the process, go to the home screen with cameras still running, or
	 * cancel.
	 */
	private void showDialog() {
			
		AlertDialog.Builder builder = new AlertDialog.Builder( 
					new ContextThemeWrapper(BMListActivity.this, R.style.HoloAlertDialog));
		builder.setMessage(getText(R.string.dialog_Exit));
		builder.setPositiveButton(getText(R.string.btnExit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			 dialog.dismiss();
			 quit();
			}
		});
		// Starts the home screen instead of finishing, so this activity, its connections and the
		// notification stay alive.
		builder.setNeutralButton(getText(R.string.btnRunInBackground), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			}
		});
		builder.setNegativeButton(getText(R.string.btnCancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Removes the ongoing notification before finishing and ending the process, since killing the
	 * process would otherwise leave it posted.
	 */
	private void quit() {
		stopOnGoingNotification();
		finish();
		int pid = android.os.Process.myPid(); 
		android.os.Process.killProcess(pid);
		System.exit(1);
	}
	
	/**
	 * Cancels ids 0 and 1; id 0 is the one posted by startOnGoingNotification.
	 */
	private void stopOnGoingNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(0);
		nm.cancel(1);
	}
}

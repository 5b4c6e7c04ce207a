/*
 * Runs the waiting screen that follows smart-connection Wi-Fi provisioning. It keeps the screen
 * on, plays a GIF and shows a percentage that MyThread advances about every 1.2 s through the
 * handler. At the same time the Datagram thread waits for one UDP packet on port 8888, takes the
 * UID from it, stops the smart-connection broadcast, waits 15 s and opens BMAddDeviceActivity. If
 * the counter reaches 101 first, the handler closes the socket and opens ConnectFailedActivity.
 * The back key and onStop (unless the screen was switched off) close the socket, stop the
 * broadcast and end both threads.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.baby.view.GifView;
import com.mediatek.elian.ElianNative;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class WaitRebootActivity extends Activity implements
		IRegisterIOTCListener {
	private TextView processTv;
	private ImageButton backBt;// 返回按钮

	private boolean isConnectSuccess = false;
	private boolean isReconnect = false;
	/**
	 * Written by the Datagram thread and read by connectDevice on that same thread.
	 */
	private String UID;// 设备UID字符串

	private GifView cameraGV;// GIF动画

	private BabyMonitorApp app;
	private MyThread updateUI;
	/**
	 * Shared counter: MyThread increments it and the handler reads it. Values 0 to 100 are shown
	 * as a percentage, and 101 means failure.
	 */
	private int value;// 进度值
	/**
	 * Set by mScreenReceiver. While true, onStop leaves the socket, the broadcast and the threads
	 * running, so turning the screen off does not cancel the wait.
	 */
	private boolean isClickPowerButton;// 是否点击了电源开关键

	/**
	 * Loop condition for MyThread. Cleared by the back key and by onStop.
	 */
	private boolean isRunning = true;

	/**
	 * Kept as a field so other threads can close it. Closing it makes the blocked receive throw
	 * SocketException and ends the Datagram thread.
	 */
	private DatagramSocket ds = null;
	private DatagramPacket dp = null;
	private Datagram thread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_reboot);
		// Keeps the screen on, which also avoids the screen-off path while the device is waiting.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		app = (BabyMonitorApp) getApplication();

		/* This is for receiving the Power Button on the Phone */
		final IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Unregistered in onDestroy.
		registerReceiver(mScreenReceiver, intentFilter);

		backBt = (ImageButton) findViewById(R.id.bm_left_bt);
		processTv = (TextView) findViewById(R.id.process);
		cameraGV = (GifView) findViewById(R.id.camera);
		cameraGV.setMovieResource(R.drawable.round);
		cameraGV.setPaused(false);

		backBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Both threads start together, so the timeout and the UDP wait run in parallel.
		updateUI = new MyThread();
		updateUI.start();

		thread = new Datagram();
		thread.start();
	}

	/**
	 * Interrupting ends the 15 s sleep in Datagram, but it does not unblock a DatagramSocket
	 * receive. That is why callers close ds before calling this, so that join can return.
	 */
	private void stopThread() {
		if (thread != null) {
			try {
				thread.interrupt();
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}

	}

	/** Waits on UDP port 8888 for the camera to announce its UID after rebooting. */
	private class Datagram extends Thread {

		/**
		 * Handles one packet only. Any SocketException or IOException, including the one caused by
		 * closing ds, ends the thread without opening a new screen.
		 */
		@Override
		public void run() {
			super.run();
			int port = 8888;
			// Bytes beyond 26 in a longer packet are dropped by DatagramSocket.
			byte[] buf = new byte[26];// buffer
			StringBuffer sbuf = new StringBuffer();
			try {
				ds = new DatagramSocket(port);
				dp = new DatagramPacket(buf, buf.length);
				ds.receive(dp);
				ds.close();
				// Reads all 26 buffer bytes whatever dp.getLength() is. For a shorter packet, the
				// trailing bytes are still zero.
				for (int i = 0; i < 26; i++) {
					sbuf.append((char) buf[i]);
				}
				// Keeps characters 5 to 24, which is exactly 20 characters.
				UID = new String(sbuf).substring(5, 25);
				// The camera has answered, so the Wi-Fi credential broadcast is no longer needed.
				ElianNative.StopSmartConnection();
				try {
					Thread.sleep(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// cancelled by back, stop or the failure screen
					return;
				}
				connectDevice();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called on the Datagram thread. Hands the received UID to BMAddDeviceActivity under the extra
	 * key "UID" and closes this screen.
	 */
	private void connectDevice() {
		stopThread();
		Intent intent = new Intent(this, BMAddDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("UID", UID);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * The IOTC listener callbacks are empty. No camera is registered here.
	 */
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Teardown is skipped when the stop came from the screen turning off.
		if (!isClickPowerButton) {
			if (ds != null) {
				ds.close();
			}
			ElianNative.StopSmartConnection();
			isRunning = false;
			stopThread();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mScreenReceiver != null) {
			try {
				// Exceptions are swallowed, so an unregister that fails does not crash teardown.
				unregisterReceiver(mScreenReceiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not on key repeats. Returning super's result lets the
		// normal back handling finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (ds != null) {
				ds.close();
			}
			ElianNative.StopSmartConnection();
			isRunning = false;
			stopThread();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyThread extends Thread {
		@Override
		public void run() {
			// With a 1.2 s period, value reaches 101 after about 101 × 1.2 ≈ 121 s, which gives
			// the two-minute timeout.
			while (isRunning) {
				try {
					Thread.sleep(1200);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
				}
				value++;
			}
		}
	}

	/**
	 * Created with the activity's thread looper, so handleMessage runs on the UI thread and can
	 * update processTv.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (value <= 100) {
					processTv.setText(String.valueOf(value) + "%");
				} else {
					// The check is exactly 101, so failure fires once even though MyThread keeps
					// incrementing value afterwards.
					if (value == 101) {
						if (ds != null) {
							ds.close();
						}
						stopThread();
						Intent intent = new Intent(WaitRebootActivity.this,
								ConnectFailedActivity.class);
						startActivity(intent);
						finish();
					}
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {// Screen off
				isClickPowerButton = true;
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {// Screen on
				isClickPowerButton = false;
			}
		}
	};
}

package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * Shown after a camera connects; pressing the step button or the back key broadcasts the new UID
 * to this app, then closes.
 */
public class BMAddDeviceActivity extends Activity {

	private Button step;
	private String uid;

	SharedPreferences spf;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			addCaream();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_success);
		// Throws if the starting intent carries no extras, so callers must always supply "UID".
		uid = getIntent().getExtras().getString("UID");
		spf = getSharedPreferences("uidIsCanChangePwd", 0);
		SharedPreferences.Editor editor = spf.edit();
		// Marks this UID in the "uidIsCanChangePwd" preferences; the value is always the string
		// "yes".
		editor.putString(uid, "yes");
		editor.commit();
		initView();
	}

	private void initView() {
		step = (Button) findViewById(R.id.step);
		step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BabyMonitorApp.time = System.currentTimeMillis();
				// Defers addCaream to the next message loop pass instead of calling it inside the
				// click.
				handler.sendEmptyMessage(0);
			}
		});
	}

	private void addCaream() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("password", "000000");
		intent.putExtras(bundle);
		// setPackage limits delivery of the broadcast to receivers inside this app.
		intent.setAction("add_device_broadcast");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat check keeps a held back key from broadcasting the same device more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			addCaream();
		}
		return super.onKeyDown(keyCode, event);
	}
}

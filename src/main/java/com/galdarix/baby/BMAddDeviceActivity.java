/*
 * Shown once a camera has connected: it stores "yes" under the camera's UID in a private
 * preference file, then waits for the step button or the back key. Either one stores the camera in
 * the database, sends its details as a broadcast within this app and closes the screen. The button
 * path goes through the handler so the save runs on a later message-loop pass, while the back key
 * saves at once. saveCamera is static, so other classes in the package can reuse it.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galdarix.baby.db.DatabaseManager;

public class BMAddDeviceActivity extends Activity {

	private Button step;
	private String uid;

	SharedPreferences spf;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			addCamera();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_success);
		// The launching intent must carry extras with a "UID" string, because everything that
		// follows is keyed by it.
		uid = getIntent().getExtras().getString("UID");
		spf = getSharedPreferences("uidIsCanChangePwd", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// The raw UID string is the preference key, and commit writes it before the view is built.
		editor.putString(uid, "yes");
		editor.commit();
		initView();
	}

	private void initView() {
		step = (Button) findViewById(R.id.step);
		step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Records the click time in the app-wide static before the save is queued.
				BabyMonitorApp.time = System.currentTimeMillis();
				// Defers addCamera to the next message loop pass instead of calling it inside the
				// click.
				handler.sendEmptyMessage(0);
			}
		});
	}

	private void addCamera() {
		Intent intent = new Intent();
		// The UID serves as both nickname and UID, so a new camera is listed under its UID with
		// the fixed password.
		intent.putExtras(saveCamera(this, uid, uid, "000000"));
		intent.setAction(BabyMonitorApp.ADD_DEVICE_BROADCAST);
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		this.finish();
	}

	/** Saves the camera and returns the extras that the camera list reads. */
	static Bundle saveCamera(Context context, String name, String uid, String password) {
		Bundle bundle = new Bundle();
		// The row is written first, so db_id holds the id that addDevice returns, and the other
		// extras repeat the name, UID, "admin" account, password and channel 0.
		bundle.putLong("db_id", new DatabaseManager(context).addDevice(name, uid, "", "", "admin", password, 3, 0));
		bundle.putString("dev_nickname", name);
		bundle.putString("dev_uid", uid);
		bundle.putString("view_acc", "admin");
		bundle.putString("view_pwd", password);
		bundle.putInt("camera_channel", 0);
		return bundle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press saves, not key repeats, and super still handles the back key
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			addCamera();
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Takes the Wi-Fi password for the network whose SSID is stored in the app, and starts
 * smart-connection provisioning. The next-step handler loads the Elian native library and starts
 * broadcasting, then replaces this screen with WaitRebootActivity, which later stops the
 * broadcast.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mediatek.elian.ElianNative;

public class WifiPasswordActivity extends Activity {
	private EditText wifiPasswordEt;// 密码输入框
	private ImageButton backBt;
	private TextView titleText;

	private EditText network;
	private BabyMonitorApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_wifi_password);
		titleText = (TextView) findViewById(R.id.bm_title_text);
		titleText.setText(R.string.bm_add_device_title_text);
		wifiPasswordEt = (EditText) findViewById(R.id.password);
		backBt = (ImageButton) findViewById(R.id.bm_left_bt);
		backBt.setVisibility(View.VISIBLE);
		network = (EditText) findViewById(R.id.network);
		app = (BabyMonitorApp) getApplication();
		// Fills the network field from app.mCurrentWifiSSID.
		network.setText(app.mCurrentWifiSSID);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void nextStep(View view) {
		// If the native library cannot be loaded, a toast is shown and the user stays on this
		// screen.
		if (!ElianNative.LoadLib()) {
			Toast.makeText(this, "您的设备不支持该添加方式。", Toast.LENGTH_LONG).show();
			return;
		}
		ElianNative.InitSmartConnection(null, 0, 1);
		// The SSID comes from app.mCurrentWifiSSID, not from the network field, so edits to that
		// field are not sent.
		ElianNative.StartSmartConnection(app.mCurrentWifiSSID,
				wifiPasswordEt.getText().toString(), "", (byte) 0);
		Intent intent = new Intent(this, WaitRebootActivity.class);
		startActivity(intent);
		finish();
	}
}

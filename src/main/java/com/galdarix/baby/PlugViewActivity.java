package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.baby.utils.Utils;
import com.galdarix.baby.utils.WifiAdmin;

/**
 * First step of adding a device. It turns Wi-Fi on and, on Next, records the current network name
 * before asking for the password.
 */
public class PlugViewActivity extends Activity {

    private TextView titleText;
    private ImageButton backBt;
    private BabyMonitorApp app;
    WifiAdmin wifi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugview);
		app = (BabyMonitorApp) getApplication();
		
		wifi = new WifiAdmin(PlugViewActivity.this);
		wifi.openWifi();
		
		titleText = (TextView)findViewById(R.id.bm_title_text);
		titleText.setText(R.string.bm_add_device_title_text);
		backBt = (ImageButton)findViewById(R.id.bm_left_bt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlugViewActivity.this.onBackPressed();
			}
		});
	}
	
	/**
	 * Called from the layout. finish() takes this screen off the stack, so going back from the
	 * password screen skips it.
	 */
	public void nextStep(View view){
		// Read once the user goes on, when Wi-Fi has had time to connect, and stored on the app
		// object so the next screen can read the current SSID.
		app.mCurrentWifiSSID = Utils.getSSID(wifi.getSSID());
		Intent intent = new Intent(PlugViewActivity.this,WifiPasswordActivity.class);
		startActivity(intent);
		finish();
	}
}

/*
 * A chooser with two ways to add a camera. The first button opens PlugViewActivity. The second
 * starts a barcode scanner and sends its result on to ManualInputActivity with the scanned UID
 * filled in. If no installed app handles the scanner action, onActivityResult is called directly
 * with a "Manual" marker, and ManualInputActivity opens with an empty UID. Every path passes the
 * same default password and closes this chooser.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Chooser screen for adding a camera: over Wi-Fi (add_camera) or by the UID on its code (add_camera1).
 */
public class BMAddDeviceListActivity extends Activity {
	private Button add_camera;
	private Button add_camera_from_qrcode;
	private TextView titleText;
	private Button add_camera_step2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm_add_device_layout);
		initView();
	}

	private void initView() {
		titleText= (TextView) findViewById(R.id.bm_title_text);
		titleText.setText(R.string.bm_add_device_title_text);
		add_camera = (Button) findViewById(R.id.add_camera);
		add_camera_from_qrcode = (Button) findViewById(R.id.add_camera1);
		add_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(BMAddDeviceListActivity.this, PlugViewActivity.class);
				startActivity(i);
				// Closes the chooser so back from the next screen does not return here.
				finish();
			}
		});
		add_camera_from_qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent scan = new Intent("com.google.zxing.client.android.SCAN");
				// resolveActivity returns null when no installed activity handles the SCAN action,
				// and startActivity would throw in that case.
				if (scan.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(scan, REQUEST_CODE_GETUID_BY_SCAN_BARCODE);
				} else {
					// No scanner installed: type the UID by hand.
					onActivityResult(REQUEST_CODE_GETUID_BY_SCAN_BARCODE, RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Manual"));
				}
			}
		});
	}

	/**
	 * Request code for the scanner, also reused by the no-scanner fallback so that both share one
	 * branch.
	 */
	private final int REQUEST_CODE_GETUID_BY_SCAN_BARCODE = 0;
	/**
	 * Request code used when ManualInputActivity is started from the fallback branch.
	 */
	private final int REQUEST_CODE_GETUID_BY_MANUAL_INPUT = 1;

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a scanner result with RESULT_OK is handled, so cancelled scans and any other
		// request codes are ignored.
		if (requestCode == REQUEST_CODE_GETUID_BY_SCAN_BARCODE) {
			if (resultCode == Activity.RESULT_OK) {
				// "Manual" is the marker set by the fallback, so a scanned text equal to exactly
				// "Manual" would also take the manual branch.
				if (!intent.getStringExtra("SCAN_RESULT").equals("Manual")) {
					// get UID from Intent
					String uid = intent.getStringExtra("SCAN_RESULT");

					// call ManualInputActivity for user input device's UID &
					// initial password
					Intent i = new Intent(BMAddDeviceListActivity.this,
							ManualInputActivity.class);
					// The scanned text is passed unchanged as the UID to prefill.
					i.putExtra("UID", uid);
					i.putExtra("password", "000000");
					startActivity(i);
					finish();

				} else {
					// call ManualInputActivity for user input device's UID &
					// initial password
					Intent i = new Intent(BMAddDeviceListActivity.this,
							ManualInputActivity.class);
					// An empty UID leaves the field for the user to type.
					i.putExtra("UID", "");
					i.putExtra("password", "000000");
					startActivityForResult(i,
							REQUEST_CODE_GETUID_BY_MANUAL_INPUT);
					finish();
				}
			}
		}
	}

	protected void onResume() {
		super.onResume();
	}
}

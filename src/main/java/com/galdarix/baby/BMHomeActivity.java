/*
 * Shows the home screen and sends all six buttons to one click handler, which picks the next
 * screen by view id. The settings and music buttons are enabled in onResume, not onCreate, so a
 * camera that another screen chose or removed is reflected each time the user returns here.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

/**
 * The launcher: a button for each screen that no other screen opens. Settings and music act on the
 * camera last chosen in the list, so they are enabled while that camera is in the list.
 */
public class BMHomeActivity extends Activity implements View.OnClickListener {
	private BabyMonitorApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm_monitor_home_layout);
		app = (BabyMonitorApp) getApplication();
		((TextView) findViewById(R.id.bm_title_text)).setText(R.string.app_name);
		// Every id here must exist in this layout; otherwise findViewById returns null and
		// setOnClickListener throws.
		for (int id : new int[] { R.id.bm_list, R.id.add, R.id.setting, R.id.playMusic, R.id.media, R.id.photo }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean chosen = app.myCamera != null && app.cameraList.contains(app.myCamera);
		findViewById(R.id.setting).setEnabled(chosen);
		findViewById(R.id.playMusic).setEnabled(chosen);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bm_list:
			intent.setClass(this, BMListActivity.class);
			// REORDER_TO_FRONT brings an existing list screen forward instead of stacking a second
			// copy of it.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			break;
		case R.id.add:
			intent.setClass(this, BMAddDeviceListActivity.class);
			break;
		case R.id.setting:
			intent.setClass(this, BMEditDeviceActivity.class);
			break;
		case R.id.playMusic:
			intent.setClass(this, BMMusicListActivity.class);
			break;
		case R.id.media:
			intent.setClass(this, PhoneMediaActivity.class);
			break;
		// The default branch serves the photo button, the only registered id that no case names.
		// Any button added to the array above without its own case also lands here.
		default:
			intent.setClass(this, GridViewGalleryActivity.class);
			intent.putExtra("path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierBaby/");
			break;
		}
		startActivity(intent);
	}
}

package com.galdarix.baby;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown when the camera did not announce itself while it was being added over Wi-Fi.
 */
public class ConnectFailedActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_failed);
		((TextView) findViewById(R.id.bm_title_text)).setText(R.string.bm_add_device_title_text);
		// The shared title bar's left button is shown here and only closes this screen, going back
		// to the one below.
		View back = findViewById(R.id.bm_left_bt);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

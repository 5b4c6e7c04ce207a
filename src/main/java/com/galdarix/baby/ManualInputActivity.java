/*
 * Fills the UID and password fields from the launching intent's extras and checks all three
 * trimmed fields when OK is pressed. It then saves the camera through
 * BMAddDeviceActivity.saveCamera and broadcasts the returned extras to this package with the
 * add-device action. Finally it returns RESULT_OK to the screen that started it.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Adds a camera by its UID: the user checks or types the UID, a name and the password; the camera is
 * saved and the camera list is told.
 */
public class ManualInputActivity extends Activity {
	private EditText uidText, nameText, passwordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_input);
		((TextView) findViewById(R.id.bm_title_text)).setText(R.string.bm_add_device_title_text);
		uidText = (EditText) findViewById(R.id.uid);
		nameText = (EditText) findViewById(R.id.name);
		passwordText = (EditText) findViewById(R.id.password);
		// A missing extra gives null, which setText shows as an empty field.
		uidText.setText(getIntent().getStringExtra("UID"));
		passwordText.setText(getIntent().getStringExtra("password"));
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String uid = uidText.getText().toString().trim();
		String name = nameText.getText().toString().trim();
		String password = passwordText.getText().toString().trim();
		// A field holding only spaces is empty after trim, so the toast shows and nothing is saved
		// or broadcast.
		if (uid.length() == 0 || name.length() == 0 || password.length() == 0) {
			Toast.makeText(this, getText(R.string.tips_all_field_can_not_empty).toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(BabyMonitorApp.ADD_DEVICE_BROADCAST);
		intent.putExtras(BMAddDeviceActivity.saveCamera(this, name, uid, password));
		// setPackage limits delivery of the broadcast to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		setResult(RESULT_OK);
		finish();
	}
}

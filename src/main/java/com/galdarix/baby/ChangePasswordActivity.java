/*
 * Screen that changes the connected camera's view password. changePwd checks the two fields and
 * sends a set-password request through app.myCamera. The reply comes back through the listener
 * registered in onCreate and is passed to myHandler. On a zero result, the handler saves the new
 * password to the database, to app.device and to the camera object. app.myCamera and app.device
 * must be set before this screen opens, and the listener is removed in onDestroy.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galdarix.baby.db.DatabaseManager;
import com.galdarix.baby.mycamera.MyCamera;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

public class ChangePasswordActivity extends Activity implements
		IRegisterIOTCListener {
	private EditText newPwText;
	private EditText confirmNewPwText;

	private BabyMonitorApp app;
	private String newPassword;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_password);
		app = (BabyMonitorApp) getApplication();
		// Registration must come before any request is sent, because the reply reaches this screen
		// only through receiveIOCtrlData.
		app.myCamera.registerIOTCListener(this);

		newPwText = (EditText) findViewById(R.id.newpwd);
		confirmNewPwText = (EditText) findViewById(R.id.confirmpwd);

	}

	/**
	 * Click handler bound from the layout. Both fields are trimmed before the checks, so input
	 * made only of spaces counts as empty.
	 */
	public void changePwd(View view) {
		String newPwd = newPwText.getText().toString().trim();
		String confirmPwd = confirmNewPwText.getText().toString().trim();

		if (newPwd.length() == 0 || confirmPwd.length() == 0) {
			Toast.makeText(this,
					getText(R.string.tips_all_field_can_not_empty).toString(),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!newPwd.equals(confirmPwd)) {
			Toast.makeText(this,
					getText(R.string.tips_new_passwords_do_not_match)
							.toString(), Toast.LENGTH_SHORT).show();
			return;
		}

		// If the confirmed value equals the stored password, nothing is sent and the screen
		// closes. Otherwise, the old and new passwords go to the camera, and nothing is saved
		// until the reply arrives.
		if (app.device.view_Password.equals(confirmPwd)) {
			finish();
		} else {
			app.myCamera.sendIOCtrl(
					0,
					AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ,
					AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(
							app.device.view_Password, newPwd));
			// kept until the camera accepts it
			newPassword = confirmPwd;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.myCamera.unregisterIOTCListener(this);
	}

	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {

	}

	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Messages from a camera whose UUID differs, ignoring case, are dropped. Matching payloads
		// are posted to myHandler, which was created with the activity on the main thread, so the
		// toasts and field updates run there.
		if (app.myCamera.getUUID().equalsIgnoreCase(
				((MyCamera) camera).getUUID())) {
			Message msg = myHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		}
	}

	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			byte[] data = msg.getData().getByteArray("data");

			switch (msg.what) {
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP: {
				// The first four bytes, read little-endian, hold the result. Zero means accepted;
				// any other value shows the failure toast and leaves every stored password
				// unchanged.
				int result = Packet.byteArrayToInt_Little(data, 0);
				if (result == 0) {
					DatabaseManager databaseManager = new DatabaseManager(ChangePasswordActivity.this);
					// Rewrites the row found by DBID, carrying nickname, account, notification
					// flag and channel over from app.device, so that only the password changes.
					databaseManager.updateDeviceInfoByDBID(app.device.DBID,
							app.myCamera.getUID(), app.device.nickName, "", "",
							app.device.view_Account, newPassword,
							app.device.eventNotification, app.device.channelIndex);
					// Memory copies are updated after the database so that app.device and the
					// camera object match the saved row.
					app.device.view_Password = newPassword;
					app.myCamera.setPassword(newPassword);
					Toast.makeText(
							ChangePasswordActivity.this,
							getText(R.string.save_success).toString(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							ChangePasswordActivity.this,
							getText(R.string.save_failed).toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			}
		}
	};
}

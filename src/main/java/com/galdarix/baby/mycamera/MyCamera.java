package com.galdarix.baby.mycamera;

import com.tutk.IOTC.Camera;

import java.util.UUID;

/**
 * A saved camera: its name, UID and viewing account, and a UUID that tells this object apart from others.
 */
public class MyCamera extends Camera {
	public int LastAudioMode;

	/**
	 * A new UUID per object, so two objects for the same UID still tell apart.
	 */
	private final String mUUID = UUID.randomUUID().toString();
	private String mUID;
	private String mPwd;

	/**
	 * Only uid and pwd are kept; name, acc and ip are not stored by this constructor.
	 */
	public MyCamera(String name, String uid, String acc, String pwd, String ip) {
		mUID = uid;
		mPwd = pwd;
	}

	public String getUUID() {
		return mUUID;
	}

	public String getUID() {
		return mUID;
	}

	public void setPassword(String pwd) {
		mPwd = pwd;
	}
}

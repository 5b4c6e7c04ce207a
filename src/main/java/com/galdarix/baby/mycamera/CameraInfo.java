package com.galdarix.baby.mycamera;

/**
 * A camera of the signed-in user on the account server, and how the user holds it.
 */
public class CameraInfo {
	private String uid;
	/**
	 * Both fields are plain strings and neither is checked here.
	 */
	private String relationship;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
}

/*
 * Holds one device record: database row id, identifiers, nickname, viewing account and password,
 * event notification and channel settings, and a snapshot bitmap, plus runtime state such as
 * status, online flag, IP address and mode. All fields are public, so callers read and change them
 * directly.
 */
package com.galdarix.baby.bean;

import android.graphics.Bitmap;

public class DeviceInfo
{


	public DeviceInfo(long DBID, String UUID, String nickName, String UID, String view_Account, String view_Password,
			int eventNotification, int channelIndex, Bitmap shotPic) 
	{
		super();
		this.DBID = DBID;
		this.UUID = UUID;
		this.nickName = nickName;
		this.UID = UID;
		this.view_Account = view_Account;
		this.view_Password = view_Password;
		this.eventNotification = eventNotification;
		this.channelIndex = channelIndex;
		this.snapshot = shotPic;
	}
	
	/**
	 * Same as the first constructor but also sets isRegister, which otherwise stays at -1.
	 */
	public DeviceInfo(long DBID, String UUID, String nickName, String UID, String view_Account, String view_Password,
			int eventNotification, int channelIndex, Bitmap shotPic, int isRegister) 
	{
		super();
		this.DBID = DBID;
		this.UUID = UUID;
		this.nickName = nickName;
		this.UID = UID;
		this.view_Account = view_Account;
		this.view_Password = view_Password;
		this.eventNotification = eventNotification;
		this.channelIndex = channelIndex;
		this.snapshot = shotPic;
		this.isRegister = isRegister;
	}

	
	public long DBID;
	public String nickName;
	public String UUID;
	public String UID;
	public int eventNotification;
	public int channelIndex;
	public Bitmap snapshot;
	
	public String view_Account;
	public String view_Password;
	/**
	 * A new record starts offline, with status "line", until a caller changes these fields.
	 */
	public String status ="line";
	public boolean online = false;
	public String ip_address;
	public int mode;
	public boolean showTipsForFormatSDCard = true;
    public int isRegister = -1;
	
}

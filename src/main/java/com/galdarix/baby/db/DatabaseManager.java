/*
 * Creates the two tables on first open and offers writes to the device table and deletion of
 * snapshot rows by camera UID. Each method opens the writable database, runs one statement and
 * closes it, so no connection is shared between calls. Updates match rows by the autoincrement
 * _id; deletes match by dev_uid.
 */
package com.galdarix.baby.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the saved cameras (table device) and the snapshot files taken of them (table snapshot).
 */
public class DatabaseManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "babymonitor.db";
	/**
	 * onUpgrade does nothing, so raising this number leaves the existing tables as they are.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The snapshot BLOB column is not part of deviceValues, so inserts leave it null and
		// updates keep whatever it already holds.
		db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT,"
				+ " dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_notification INTEGER,"
				+ " camera_channel INTEGER, snapshot BLOB)");
		db.execSQL("CREATE TABLE snapshot (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT, file_path TEXT,"
				+ " time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long addDevice(String nickname, String uid, String name, String pwd, String viewAcc, String viewPwd,
			int eventNotification, int channel) {
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert("device", null,
				deviceValues(nickname, uid, name, pwd, viewAcc, viewPwd, eventNotification, channel));
		db.close();
		// insert returns the new row's _id, or -1 when the row could not be inserted.
		return id;
	}

	/**
	 * The parameter order differs from addDevice: uid comes before nickname here.
	 */
	public void updateDeviceInfoByDBID(long dbid, String uid, String nickname, String name, String pwd,
			String viewAcc, String viewPwd, int eventNotification, int channel) {
		SQLiteDatabase db = getWritableDatabase();
		db.update("device", deviceValues(nickname, uid, name, pwd, viewAcc, viewPwd, eventNotification, channel),
				"_id = ?", new String[] { String.valueOf(dbid) });
		db.close();
	}

	/**
	 * Deletes every row with this UID, so duplicate saves of one camera all go. The camera's
	 * snapshot rows stay until removeSnapshotByUID runs.
	 */
	public void removeDeviceByUID(String uid) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("device", "dev_uid = ?", new String[] { uid });
		db.close();
	}

	public void removeSnapshotByUID(String uid) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("snapshot", "dev_uid = ?", new String[] { uid });
		db.close();
	}

	private static ContentValues deviceValues(String nickname, String uid, String name, String pwd, String viewAcc,
			String viewPwd, int eventNotification, int channel) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("dev_uid", uid);
		values.put("dev_name", name);
		values.put("dev_pwd", pwd);
		values.put("view_acc", viewAcc);
		values.put("view_pwd", viewPwd);
		values.put("event_notification", eventNotification);
		values.put("camera_channel", channel);
		return values;
	}
}

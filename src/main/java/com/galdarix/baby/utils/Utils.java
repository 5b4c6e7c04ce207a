/*
 * Static helpers for four jobs. The cloud-drive token and its time are kept in the private
 * preferences file jbox and written with commit, which writes them before returning. SSIDs have
 * their quotes stripped, bitmaps are decoded and merged, and songs and album art are read from the
 * media store.
 */
package com.galdarix.baby.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.galdarix.baby.bean.MusicInfo;

import java.io.InputStream;
import java.util.ArrayList;

public class Utils {
	private static final String PREFS = "jbox";

	public static String getAccessToken(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("AccessToken", null);
	}

	public static void setAccessToken(Context context, String token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("AccessToken", token).commit();
	}

	public static long getRegisterTime(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("registerTime", 0);
	}

	public static void setRegisterTime(Context context, long time) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("registerTime", time).commit();
	}

	/** Wi-Fi reports the SSID in quotes; the screens want it without them. */
	public static String getSSID(String ssid) {
		// For example, "\"Home\"" becomes Home. A single quote character has length 1, so the
		// length check returns it unchanged.
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public static Bitmap getBitmapFromByteArray(byte[] bytes) {
		// Returns null when the bytes are not a decodable image; a null array throws a
		// NullPointerException.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The phone's songs from the media store. */
	public static ArrayList<MusicInfo> getMusicListFromSystem(Context context) {
		ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
		// The projection order fixes the indexes read below: 0 id, 1 title, 2 path, 3 size, 4
		// duration, 5 artist.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST },
				null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		// query can return null when the provider is unavailable, and the caller then gets an
		// empty list.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			MusicInfo info = new MusicInfo();
			info.setId(cursor.getLong(0));
			info.setTitle(cursor.getString(1));
			info.setUrl(cursor.getString(2));
			info.setSize(cursor.getLong(3));
			info.setDuration(cursor.getLong(4));
			info.setSinger(cursor.getString(5));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/** The album art of a phone song, or null when it has none. */
	public static Bitmap getArtAlbum(long audioId, Context context) {
		// Album art is addressed by the song's media-store id. When none exists, openInputStream
		// throws, and the catch turns that into null.
		Uri uri = Uri.parse("content://media/external/audio/media/" + audioId + "/albumart");
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** A frame of the clip at the given path, or null when none can be read. */
	public static Bitmap getVideoThumbnail(ContentResolver resolver, String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
	}

	/** The first bitmap with the second drawn over its middle. */
	public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
		// Drawing on a mutable ARGB_8888 copy leaves the background bitmap untouched. A foreground
		// wider than the background gets a negative offset and is cropped evenly on both sides;
		// for example, 100 px wide over 80 px is drawn at x = -10.
		Bitmap merged = background.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(merged);
		canvas.drawBitmap(foreground, (merged.getWidth() - foreground.getWidth()) / 2f,
				(merged.getHeight() - foreground.getHeight()) / 2f, null);
		return merged;
	}
}

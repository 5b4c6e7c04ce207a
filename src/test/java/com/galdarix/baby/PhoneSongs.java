/*
 * A media store content provider that serves the songs in SONGS as audio rows and records every
 * delete. Tests add songs with add after the provider has been created, since onCreate empties
 * both lists.
 */
package com.galdarix.baby;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** Test data: the phone's media store, holding the songs a test adds; it notes what is deleted from which table. */
public class PhoneSongs extends ContentProvider {
	/**
	 * Each row holds id, title, path, size, duration and artist, in the order of the columns list
	 * in query. The lists are static so that tests and the provider instance share them.
	 */
	static final List<Object[]> SONGS = new ArrayList<Object[]>();
	static final List<Uri> DELETED_FROM = new ArrayList<Uri>();

	static void add(long id, String title, String path, long size, long duration, String artist) {
		SONGS.add(new Object[] { id, title, path, size, duration, artist });
	}

	@Override
	public boolean onCreate() {
		SONGS.clear();
		DELETED_FROM.clear();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> columns = java.util.Arrays.asList(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ARTIST);
		// Returns only the requested columns, in the requested order, each looked up by name in
		// columns, so every projection entry must be one of those six. Selection and sort order
		// are ignored, so every song comes back in the order added.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] song : SONGS) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = song[columns.indexOf(projection[i])];
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Every delete is recorded, even on another table. Only the external audio table loses
		// rows, those whose path equals args[0], and the number removed is returned.
		DELETED_FROM.add(uri);
		if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
			return 0;
		}
		int before = SONGS.size();
		SONGS.removeIf(song -> song[2].equals(args[0]));
		return before - SONGS.size();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Opening any file fails, so album art lookups get no image.
		throw new FileNotFoundException("no album art");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

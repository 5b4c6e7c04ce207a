/*
 * Grid of the files in the directory passed as the "path" extra, listed by name in descending
 * order, with an edit mode for choosing and deleting files. setImagesPath fills IMAGE_FILES,
 * removeCorruptImage drops images that fail to decode, and PhotoWallAdapter displays that list. In
 * edit mode, taps and the select-all box keep IMAGE_FILES_TEMP and the adapter's checked items in
 * step, and delete removes the chosen files from disk and from the list. Outside edit mode, a tap
 * opens PhotoViewerActivity.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.baby.adpater.PhotoWallAdapter;
import com.galdarix.baby.broadcast.HomeWatcherReceive;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GridViewGalleryActivity extends Activity {

	private static final int DEFAULT_LIST_SIZE = 20;
	private PhotoWallAdapter photoWallAdapter;
	private GridView gridview;
	private String path;

	/**
	 * Bare file names in grid order, so a grid position indexes straight into this list.
	 */
	final List<String> IMAGE_FILES = new ArrayList<String>(DEFAULT_LIST_SIZE);
	/**
	 * Names chosen for deletion, always a subset of IMAGE_FILES. Its size feeds the
	 * selection-count label.
	 */
	final List<String> IMAGE_FILES_TEMP = new ArrayList<String>(
			DEFAULT_LIST_SIZE);
	private ImageView leftBt;
	private LinearLayout delete_layout, selectTv;
	private TextView edittv, checkNumber;
	/**
	 * Counts taps on the edit control. An even count enters edit mode and an odd count leaves it.
	 */
	private int clickSeleteTimes;
	private CheckBox SelectAll;
	private boolean isClickSeleteTv = false;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.gridviewgalleryactivity);

		path = getIntent().getExtras().getString("path");
		delete_layout = (LinearLayout) findViewById(R.id.editcloudui);
		selectTv = (LinearLayout) findViewById(R.id.edit);
		edittv = (TextView) findViewById(R.id.edittv);
		SelectAll = (CheckBox) findViewById(R.id.SelectAll);

		SelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The selection is cleared first. Checking then calls setItem and clickItem on
				// every position and copies every name in. Unchecking only calls setItem on each
				// position, which leaves the selection empty.
				IMAGE_FILES_TEMP.clear();
				if (isChecked) {
					for (int i = 0; i < IMAGE_FILES.size(); i++) {
						photoWallAdapter.setItem(i);
						photoWallAdapter.clickItem(i);
						IMAGE_FILES_TEMP.add(IMAGE_FILES.get(i));

					}
				} else {
					for (int i = 0; i < IMAGE_FILES.size(); i++) {
						photoWallAdapter.setItem(i);
					}
				}
				updateText();
				photoWallAdapter.notifyDataSetChanged();
			}

		});
		checkNumber = (TextView) findViewById(R.id.checkNumber);
		selectTv.setVisibility(View.VISIBLE);

		selectTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, the first tap (count 0) enters edit mode, the second (1) leaves it
				// and clears the selection, and the third (2) enters again.
				if (clickSeleteTimes % 2 == 0) {
					edittv.setText("取消");
					isClickSeleteTv = true;
					delete_layout.setVisibility(View.VISIBLE);
					updateUI(true);
					if (IMAGE_FILES.size() == 0) {

					} else {
						photoWallAdapter.setCheckItem(true);
					}
				} else {
					isClickSeleteTv = false;
					IMAGE_FILES_TEMP.clear();
					updateText();
					edittv.setText("编辑");
					delete_layout.setVisibility(View.GONE);
					updateUI(false);
					if (IMAGE_FILES.size() == 0) {

					} else {
						photoWallAdapter.setCheckItem(false);
					}
				}
				clickSeleteTimes = clickSeleteTimes + 1;

				photoWallAdapter.notifyDataSetChanged();
			}
		});

		leftBt = (ImageView) findViewById(R.id.back_bt);
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// In edit mode, a tap toggles both the adapter's check and the name's membership
				// in IMAGE_FILES_TEMP. Otherwise, the viewer receives the directory and the
				// position, not the file name.
				if (!isClickSeleteTv) {
					Intent intent = new Intent(GridViewGalleryActivity.this,
							PhotoViewerActivity.class);
					intent.putExtra("filepath", path);
					intent.putExtra("Index", position);
					startActivity(intent);
				} else {
					photoWallAdapter.clickItem(position);
					if (IMAGE_FILES_TEMP.contains(IMAGE_FILES.get(position))) {
						IMAGE_FILES_TEMP.remove(IMAGE_FILES.get(position));
					} else {
						IMAGE_FILES_TEMP.add(IMAGE_FILES.get(position));
					}
					updateText();
				}
			}
		});
		// The list must be filled and cleaned before the adapter is built on it, and IMAGE_FILES
		// itself is handed to the adapter.
		setImagesPath(path);
		removeCorruptImage();
		photoWallAdapter = new PhotoWallAdapter(this, 0, IMAGE_FILES, gridview,
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/HaierBaby/");
		gridview.setAdapter(photoWallAdapter);
	}

	private void updateUI(boolean isVisible) {
		if (isVisible) {
			SelectAll.setVisibility(View.VISIBLE);
			checkNumber.setVisibility(View.VISIBLE);
		} else {
			SelectAll.setVisibility(View.GONE);
			checkNumber.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message m) {

			switch (m.what) {
			case 0:
				Toast.makeText(GridViewGalleryActivity.this,
						"检查到您的系统没有播放器，请安装一个播放器。", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void updateText() {
		checkNumber.setText("已选" + IMAGE_FILES_TEMP.size() + "张");
	}

	public void delete(View view) {
		// Does nothing when no file is selected.
		if (IMAGE_FILES_TEMP == null || IMAGE_FILES_TEMP.size() == 0) {
		} else {
			photoWallAdapter.setCheckItem(false);
			photoWallAdapter.setCheckItem(true);
			deleteFiles();
		}
	}

	public void deleteFiles() {

		// Each selected name is resolved against path. The names then leave IMAGE_FILES regardless
		// of what File.delete returns.
		for (int i = 0; i < IMAGE_FILES_TEMP.size(); i++) {
			File images = new File(path + "/" + IMAGE_FILES_TEMP.get(i));
			images.delete();
		}
		// removeAll drops every entry equal to a selected name. The selection is then cleared, and
		// the adapter receives the shortened list.
		IMAGE_FILES.removeAll(IMAGE_FILES_TEMP);
		IMAGE_FILES_TEMP.clear();
		updateText();
		photoWallAdapter.updateList(IMAGE_FILES);
		photoWallAdapter.notifyDataSetChanged();
	}

	public final void removeCorruptImage() {
		Iterator<String> mIterator = IMAGE_FILES.iterator();
		while (mIterator.hasNext()) {
			// Names arrive in descending order, so entries after the first name ending in "mp4"
			// are kept without a decode check. For example, [c.jpg, b.mp4, a.jpg] checks only
			// c.jpg.
			String pathtemp = path + "/" + mIterator.next();
			// stop checking at the first video file
			if (pathtemp.endsWith("mp4")) {
				break;
			}
			// decodeFile returns null when a file cannot be decoded. Such entries are removed
			// through the iterator, which keeps the loop valid.
			Bitmap bmap = BitmapFactory.decodeFile(pathtemp);
			if (bmap == null) {
				mIterator.remove();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The home-key receiver stays registered only while the screen is in the foreground,
		// paired with the unregister call in onPause.
		HomeWatcherReceive.registerHomeKeyReceiver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HomeWatcherReceive.unregisterHomeKeyReceiver(this);
	}

	/**
	 * Replaces IMAGE_FILES with the directory's names, and a missing or empty directory leaves the
	 * list empty. Names are sorted ascending and then reversed. For example, [a.jpg, b.jpg, c.mp4]
	 * becomes [c.mp4, b.jpg, a.jpg].
	 */
	public final synchronized void setImagesPath(String path) {

		IMAGE_FILES.clear();
		File dirFile = new File(path);
		String[] names = dirFile.list();
		if ((names == null) || (names.length <= 0)) {
			return;
		} else {
			Arrays.sort(names);
			for (String file : names) {
				IMAGE_FILES.add(file);
			}
			Collections.reverse(IMAGE_FILES);
		}
	}

}

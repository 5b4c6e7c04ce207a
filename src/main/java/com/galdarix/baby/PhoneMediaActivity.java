/*
 * Builds a gallery of the media saved under the HaierBaby folder on external storage, grouped by
 * dated subfolder. setPhotoData runs once in onCreate and fills photoData with one PhotoBean per
 * non-empty subfolder, newest folder first, each holding the folder's file paths newest first.
 * PhotoAdapter turns each bean into a list row with the folder name as a red label over a grid fed
 * by PhotoWallAdapter. Tapping a grid cell opens PhotoViewerActivity with that folder's path and
 * the cell's index. PhotoIconAdapter is a second grid adapter that draws thumbnails itself and
 * offers deletion on a long press.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.baby.adpater.PhotoWallAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PhoneMediaActivity extends Activity {

	private TextView theDay;
	private ListView photo_list;
	private List<String> photoFile;
	/**
	 * Holds the rows in display order and is read directly by PhotoAdapter on every getCount and
	 * getView.
	 */
	private List<PhotoBean> photoData = new ArrayList<PhotoBean>();
	private LayoutInflater layoutInflater;
	private GridView photo_grid;
	/**
	 * Reassigned on every row bind, so it refers only to the grid adapter of the row bound last.
	 */
	private PhotoWallAdapter photoIconAdapter;
	private BabyMonitorApp app;
	private String vedio_UID;
	private PhotoAdapter photoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_media);
		app = (BabyMonitorApp) getApplication();
		photoAdapter = new PhotoAdapter();
		layoutInflater = LayoutInflater.from(app);
		// Filled before init attaches the adapter, so the list has its rows at first layout; the
		// boolean result is not used.
		setPhotoData();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		photo_list = (ListView) findViewById(R.id.photo_List);
		photo_list.setAdapter(photoAdapter);
		photo_list.setFocusable(true);
		photo_list.setFocusableInTouchMode(true);
	}

	/**
	 * Binds one row per PhotoBean, in the same order as photoData.
	 */
	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoData.size();
		}

		@Override
		public Object getItem(int position) {
			return photoData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.photo_adapter_layout, null);
				holder.theDay = (TextView) convertView.findViewById(R.id.theDay);
				holder.photo_grid = (GridView) convertView.findViewById(R.id.photo_grid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.theDay.setText(photoData.get(position).getTheDay());
			holder.theDay.setTextColor(Color.RED);

			// A new grid adapter is built on every bind, including recycled rows, so a reused grid
			// always shows the current row's files and not the ones it held before.
			photoIconAdapter = new PhotoWallAdapter(PhoneMediaActivity.this, 0, photoData.get(position).getPaths(), holder.photo_grid, photoData.get(position).getPath());
			holder.photo_grid.setAdapter(photoIconAdapter);
			// The grids give up focus so the enclosing list keeps it, as set up in init.
			holder.photo_grid.setFocusable(false);
			holder.photo_grid.setFocusableInTouchMode(false);

			// each row keeps its own folder for the click handler
			final String rowPath = photoData.get(position).getPath();

			// 图片浏览
			holder.photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(PhoneMediaActivity.this, PhotoViewerActivity.class);
					intent.putExtra("filepath", rowPath);
					intent.putExtra("Index", position);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public TextView theDay;
			public GridView photo_grid;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Rebuilds photoData from scratch on each call; returns false when the root folder is missing
	 * or cannot be listed.
	 */
	private boolean setPhotoData() {
		photoData.clear();
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierBaby/");
		if (file.exists()) {
			File files[] = file.listFiles();// 得到所有日期的文件夹
			// listFiles returns null when the folder cannot be read
			if (files == null) {
				return false;
			}
			// Sorted ascending and walked backwards, so the newest dated folder comes first;
			// File.listFiles gives no order guarantee.
			Arrays.sort(files);
			for (int i = files.length - 1; i > -1; i--) {
				PhotoBean pb = new PhotoBean();
				// A fresh list per folder, so each PhotoBean owns its own paths.
				photoFile = new ArrayList<String>();
				pb.setTheDay(files[i].getName());
				pb.setPath(files[i].getAbsolutePath());
				// Plain files directly in the root get an empty path list and are then dropped by
				// the size check below.
				if (files[i].isDirectory()) {
					// listFiles returns null when the folder cannot be read; it then counts as empty.
					File photoString[] = files[i].listFiles();
					if (photoString == null) {
						photoString = new File[0];
					}
					/* 图片排序显示, newest first as the viewer pages them */
					Arrays.sort(photoString, Collections.reverseOrder());
					for (int j = 0; j < photoString.length; j++) {
						photoFile.add(photoString[j].getAbsolutePath());
					}
				}
				pb.setPaths(photoFile);
				// Empty or unreadable folders produce no row, so every row has at least one grid
				// cell.
				if (photoFile.size() > 0) {
					photoData.add(pb);
				}
			}
			if (photoFile != null && photoFile.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Data for one row: the folder name used as the label, the folder's absolute path and the
	 * absolute paths of its entries.
	 */
	class PhotoBean {
		private Bitmap bitmap;
		private List<String> paths;
		private String theDay;
		private String path;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public List<String> getPaths() {
			return paths;
		}

		public void setPaths(List<String> paths) {
			this.paths = paths;
		}

		public String getTheDay() {
			return theDay;
		}

		public void setTheDay(String theDay) {
			this.theDay = theDay;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

	}

	/**
	 * Grid adapter over a list of file paths: videos get a generated thumbnail and a visible play
	 * marker, other files are decoded as bitmaps; taps open the viewer and long presses ask before
	 * deleting.
	 */
	class PhotoIconAdapter extends BaseAdapter {

		private List<String> listPath;
		private Context m_con;
		private String currentPath;

		public PhotoIconAdapter(List<String> list, Context context, String currentPath) {
			listPath = list;
			m_con = context;
			this.currentPath = currentPath;
		}

		@Override
		public int getCount() {
			return listPath.size();
		}

		@Override
		public Object getItem(int position) {
			return listPath.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(m_con).inflate(R.layout.photo_icon_item, null);
				// Every cell gets a fixed height of 400 pixels, whatever the size of the decoded
				// image.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400);
				convertView.setLayoutParams(param);
				holder = new ViewHolder();
				holder.photo_icon = (ImageView) convertView.findViewById(R.id.photo_icon);
				holder.play_bt = (ImageView) convertView.findViewById(R.id.play_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only names ending in ".mp4" count as video; the thumbnail is generated once to test
			// for null and again to display it.
			if (listPath.get(position).endsWith(".mp4")) {
				if (ThumbnailUtils.createVideoThumbnail(listPath.get(position), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND) != null) {
					holder.photo_icon.setImageBitmap(ThumbnailUtils.createVideoThumbnail(listPath.get(position), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
				} else {
					// Falls back to a bundled drawable when no video thumbnail can be made.
					holder.photo_icon.setImageDrawable(getResources().getDrawable(R.drawable.round2));
				}
				// The play marker's visibility is what the tap and long-press handlers below use
				// to tell video cells from image cells.
				holder.play_bt.setVisibility(View.VISIBLE);
			} else {
				holder.photo_icon.setImageBitmap(BitmapFactory.decodeFile(listPath.get(position)));
			}
			// Final copy so the anonymous listeners can read this cell's holder.
			final ViewHolder holder1 = holder;
			holder.photo_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on video cells do nothing; image taps open the viewer at this cell's
					// position in currentPath.
					if (holder1.play_bt.getVisibility() == View.VISIBLE) {
						return;
					} else {
						Intent intent = new Intent(PhoneMediaActivity.this, PhotoViewerActivity.class);
						intent.putExtra("filepath", currentPath);
						intent.putExtra("Index", position);
						startActivity(intent);
					}
				}
			});

			holder.photo_icon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (holder1.play_bt.getVisibility() == View.VISIBLE) {
						return false;
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(PhoneMediaActivity.this);
						builder.setMessage(getResources().getString(R.string.text_delet_photo));
						builder.setTitle(getResources().getString(R.string.text_tishi));
						builder.setPositiveButton(getResources().getString(R.string.text_queding), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses the position captured at bind time, so it deletes the entry
								// the cell showed when it was bound.
								delete(listPath.get(position), position);
							}
						});
						builder.setNegativeButton(getResources().getString(R.string.text_quxiao), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
					}
					// Returns false whether or not the dialog was shown, so the long press is not
					// reported as consumed.
					return false;
				}
			});

			return convertView;
		}

		/**
		 * Acts only when the file exists: it deletes it, removes the entry at the given position
		 * from the list passed to the constructor, then refreshes this grid and the outer photo
		 * list.
		 */
		private void delete(String path, int position) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
				listPath.remove(position);
				notifyDataSetChanged();
				photoAdapter.notifyDataSetChanged();
			}
		}

		private class ViewHolder {
			public ImageView photo_icon;
			public ImageView play_bt;
		}
	}
}

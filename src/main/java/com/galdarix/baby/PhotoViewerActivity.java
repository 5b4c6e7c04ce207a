/*
 * Shows the files of one folder as full-screen pages that can be swiped through. onCreate reads
 * the folder path and the tapped index from the intent, loads the entry names sorted descending,
 * drops images that fail to decode while keeping videos, and then moves the index to follow the
 * tapped name. A "current/total" counter tracks the selected page. The upload button shares the
 * current file through a chooser, and the delete button removes it from disk and from the pager,
 * closing the screen once nothing is left. Tapping a video page asks the system for an external
 * player and shows a toast through the handler when none is installed.
 */
package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.baby.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhotoViewerActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	/**
	 * Bare file names, not paths; every use prefixes mFilePath and "/". Page positions index
	 * straight into this list.
	 */
	private List<String> imageUrls = new ArrayList<String>();

	private String mFilePath;
	private int index;
	private TextView pageText;
	private File rootFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Haier/");
	private String photo[] = rootFolder.list();
	private RelativeLayout deleteAndsend;
	private ImageButton uploadIB;
	private ImageButton deleteIB;
	private ViewPagerAdapter adapter;
	private String currentPath;
	private BabyMonitorApp app;
	/**
	 * Message 0 shows a long toast saying no video player is installed; it is sent from a video
	 * page's click handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(PhotoViewerActivity.this, "检查到您的系统没有播放器，请安装一个播放器。", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoview);
		System.gc();
		app = (BabyMonitorApp) getApplication();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// "filepath" is the folder to show and "Index" is the position of the tapped file in the
		// caller's descending list.
		mFilePath = extras.getString("filepath");
		index = extras.getInt("Index");
		loadPhoto(mFilePath);
		// Must run after loadPhoto, since it filters imageUrls; index then follows the tapped name.
		String tapped = index < imageUrls.size() ? imageUrls.get(index) : null;
		removeCorruptImage();
		// Example: if the tapped name was at index 3 and one earlier image failed to decode, it is
		// now at 2; if the tapped name was removed or the index was out of range, indexOf gives -1
		// and the pager starts at 0.
		index = Math.max(0, imageUrls.indexOf(tapped));
		pageText = (TextView) findViewById(R.id.page_text);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		deleteAndsend = (RelativeLayout) findViewById(R.id.deleteAndsend);
		uploadIB = (ImageButton) findViewById(R.id.upload);
		deleteIB = (ImageButton) findViewById(R.id.delete);

		uploadIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current item doubles as the index into imageUrls because there is exactly
				// one page per name.
				sendPhoto(mFilePath + "/" + imageUrls.get(mViewPager.getCurrentItem()));
			}
		});
		deleteIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is removed from the list before the file is deleted, so the pager
				// shrinks even if the deletion on disk fails.
				deleteFiles(mFilePath + "/" + imageUrls.remove(mViewPager.getCurrentItem()));
				if (imageUrls.isEmpty()) {
					finish();
					return;
				}
				// Because getItemPosition returns POSITION_NONE, every page is rebuilt;
				// onPageSelected is then called by hand so the counter shows the new total.
				adapter.notifyDataSetChanged();
				onPageSelected(mViewPager.getCurrentItem());
			}
		});

		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(index);
		mViewPager.setOnPageChangeListener(this);
		// Set here because setCurrentItem runs before the listener is attached, so onPageSelected
		// is not called for the first page.
		pageText.setText((index + 1) + "/" + imageUrls.size());
	}

	/**
	 * Takes the text after the last "/" and appends it directly to mFilePath, creating that folder
	 * first if needed; for example "x/y/pic.jpg" gives mFilePath + "pic.jpg".
	 */
	private String getImagePath(String imageUrl) {
		int lastSlashIndex = imageUrl.lastIndexOf("/");
		String imageName = imageUrl.substring(lastSlashIndex + 1);
		File file = new File(mFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		String imagePath = mFilePath + imageName;
		return imagePath;
	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int currentPage) {
		// One-based display: page 0 of 5 shows "1/5".
		pageText.setText((currentPage + 1) + "/" + imageUrls.size());
	}

	/**
	 * Sorts the names ascending and then reverses them, so "a.jpg", "c.jpg", "b.jpg" become c, b,
	 * a; an empty or unlistable folder leaves the list empty.
	 */
	public synchronized final void loadPhoto(String path) {
		imageUrls.clear();
		File folder = new File(path);
		String[] imageFiles = folder.list();
		if (imageFiles != null && imageFiles.length > 0) {
			Arrays.sort(imageFiles);// 图片排序显示
			for (String imageFile : imageFiles) {
				imageUrls.add(imageFile);// 加入图片路径
			}
		} else {
			return;
		}
		Collections.reverse(imageUrls);
	}

	/**
	 * Decodes each image in full and drops the ones that yield no bitmap; removal goes through the
	 * iterator so the loop can continue over the same list.
	 */
	public final void removeCorruptImage() {
		for (Iterator<String> iterator = imageUrls.iterator(); iterator.hasNext();) {
			String pathtemp = mFilePath + "/" + iterator.next();

			// Video names are kept without decoding.
			if (pathtemp.endsWith("mp4")) {
				continue;
			}
			Bitmap b = BitmapFactory.decodeFile(pathtemp);
			if (b == null) {
				iterator.remove();
			}
		}
	}

	private void sendPhoto(String imagePath) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		share.setType("image/*");
		startActivity(Intent.createChooser(share, getTitle()));
	}

	public void deleteFiles(String path) {
		File file = new File(path);
		file.delete();
	}

	/**
	 * One page per entry in imageUrls, built from the file on each instantiate.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {

			View view = null;
			// A shared field overwritten by every instantiate, so it holds the most recently built
			// page, which may not be the visible one.
			currentPath = mFilePath + "/" + imageUrls.get(position);
			File file = new File(currentPath);
			Bitmap imagebitmap = null;
			// Directory entries and files that fail to decode add no view, and null is returned
			// for that position.
			if (!file.isDirectory()) {

				if (currentPath.endsWith("mp4")) {
					Bitmap b = Utils.getVideoThumbnail(getContentResolver(), file.getAbsolutePath());
					if (b != null) {
						// The video thumbnail is combined with the record_play image so the page
						// shows a play marker.
						imagebitmap = Utils.mergeBitmap(b, BitmapFactory.decodeResource(getResources(), R.drawable.record_play));
					} else {
						// Without a thumbnail, the bundled placeholder image is combined with the
						// play marker instead.
						imagebitmap = Utils.mergeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loa), BitmapFactory.decodeResource(getResources(), R.drawable.record_play));
					}

				} else {
					imagebitmap = BitmapFactory.decodeFile(currentPath);
				}
				if (imagebitmap != null) {
					view = LayoutInflater.from(PhotoViewerActivity.this).inflate(R.layout.zoom_image_layout, null);
					ImageView zoomImageView = (ImageView) view.findViewById(R.id.zoom_image_view);

					zoomImageView.setImageBitmap(imagebitmap);
					zoomImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only video pages react to a tap; image pages ignore it.
							if (imageUrls.get(position).endsWith("mp4")) {
								String fileName = imageUrls.get(position);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.parse(mFilePath + "/" + fileName), "video/mp4");

								// Checked first because starting an intent that no app can handle
								// would throw; the toast is shown instead.
								if (intent.resolveActivity(getPackageManager()) != null) {
									startActivity(intent);
								} else {
									handler.sendEmptyMessage(0);
								}

							}
						}
					});
					container.addView(view);
				}
			}

			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a delete, since every later page moves down one place.
			return POSITION_NONE;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;

			container.removeView(view);

		}
	}

}

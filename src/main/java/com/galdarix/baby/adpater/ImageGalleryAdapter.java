/*
 * Binds GridItem entries to gallery cells that show a title count, a time, and three stacked
 * bitmaps. refreshView deletes the files behind an entry and removes the entry from the list.
 */
package com.galdarix.baby.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.baby.R;
import com.galdarix.baby.bean.GridItem;

import java.io.File;
import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {
	private List<GridItem> gridItemList;
	private LayoutInflater inflater;
	private Context mContext;

	public ImageGalleryAdapter(Context context, List<GridItem> gridItemList) {
		this.gridItemList = gridItemList;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return (gridItemList != null) ? gridItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return gridItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageItem = (FrameLayout) convertView
					.findViewById(R.id.imageitem);
			viewHolder.mTotal = (TextView) convertView
					.findViewById(R.id.total);
			viewHolder.mBottomImage = (ImageView) convertView
					.findViewById(R.id.bottomImage);
			viewHolder.mMidumImage = (ImageView) convertView
					.findViewById(R.id.midumImage);
			viewHolder.mTopImage = (ImageView) convertView
					.findViewById(R.id.topImage);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Wraps the title in parentheses, so a title of 5 shows as "(5)".
		viewHolder.mTotal.setText("(" + gridItemList.get(position).getTitle() + ")");
		viewHolder.mTime.setText(gridItemList.get(position).getTime()+"");

		// getImageId() must return at least three bitmaps: index 2 goes to the bottom view, index
		// 1 to the middle and index 0 to the top.
		viewHolder.mBottomImage.setImageBitmap(gridItemList.get(position)
				.getImageId()[2]);
		viewHolder.mMidumImage.setImageBitmap(gridItemList.get(position)
				.getImageId()[1]);
		viewHolder.mTopImage.setImageBitmap(gridItemList.get(position)
				.getImageId()[0]);

		return convertView;
	}

	/**
	 * Deletes only the plain files directly inside path. Subdirectories and their contents stay.
	 * listFiles returns null when path is not a readable directory, and then nothing is deleted,
	 * but the item is still removed. Removing position 2 from five items shifts the items at 3 and
	 * 4 down to 2 and 3 before the list redraws.
	 */
	public void refreshView(String path, int position) {
		File file = new File(path);
		if (file != null) {
			File[] SubFile = file.listFiles();
			if (SubFile != null) {
				if (SubFile.length > 0) {
					for (int i = 0; i < SubFile.length; i++) {
						if (!SubFile[i].isDirectory()) {
							SubFile[i].delete();
						}
					}
				}
			}
		}
		gridItemList.remove(position);
		this.notifyDataSetChanged();
	}

	private static class ViewHolder {
		public FrameLayout mImageItem;
		public TextView mTotal;
		public ImageView mBottomImage;
		public ImageView mMidumImage;
		public ImageView mTopImage;
		public TextView mTime;

	}
}

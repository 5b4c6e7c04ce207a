/*
 * Builds swipe-style camera rows, each with a left panel that fills the row and a right panel with
 * the width fixed by the constructor. A row shows the device nick name, snapshot bitmap and
 * status. A click on the right panel reports the row position to the registered listener.
 */
package com.galdarix.baby.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.baby.R;
import com.galdarix.baby.bean.DeviceInfo;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<DeviceInfo> device_list;
	/**
	 * Width in pixels given to each row's right panel.
	 */
	private int mRightWidth = 0;

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * May stay null, in which case right-panel clicks do nothing.
	 */
	private onRightItemClickListener mListener = null;

	public SwipeAdapter(Context ctx, List<DeviceInfo> device_list,
			int rightWidth) {
		mContext = ctx;
		this.device_list = device_list;
		mRightWidth = rightWidth;
	}

	/**
	 * Replaces the backing list and invalidates the data, which makes the list view rebuild its
	 * rows.
	 */
	public void setList(List<DeviceInfo> carList) {
		device_list = carList;
		notifyDataSetInvalidated();
	}

	public void setList(int id, List<DeviceInfo> carList) {
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return device_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers must read devices from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bm_monitor_item_layout, parent, false);
			holder = new ViewHolder();

			holder.pic = (ImageView) convertView
					.findViewById(R.id.bm_caream_pic);
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.carName = (TextView) convertView
					.findViewById(R.id.bm_caream_name);
			holder.item_right_txt = (TextView) convertView
					.findViewById(R.id.item_right_txt);
			holder.camera_status = (TextView) convertView
					.findViewById(R.id.camera_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Layout parameters are set on every bind, because recycled rows are reused for any
		// position.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth,
				RelativeLayout.LayoutParams.FILL_PARENT);
		holder.item_right.setLayoutParams(lp2);

		DeviceInfo device = device_list.get(position);
		holder.carName.setText(device.nickName);

		holder.pic.setImageBitmap(device.snapshot);

		holder.camera_status.setText(device.status);

		// A new listener is set on each bind, so a recycled row reports its current position, not
		// the one it was first created for.
		holder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	static class ViewHolder {
		ImageView pic;
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView carName;
		TextView item_right_txt;
		TextView camera_status;
	}
}

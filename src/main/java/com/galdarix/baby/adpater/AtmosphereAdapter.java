/*
 * Adapts a list of DeviceInfo into rows showing each camera's nick name and UID. Inflated rows are
 * reused through a HolderView stored as the view's tag.
 */
package com.galdarix.baby.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.baby.R;
import com.galdarix.baby.bean.DeviceInfo;

import java.util.List;

public class AtmosphereAdapter extends BaseAdapter {

	private List<DeviceInfo> deviceList;
	private Context cxt;

	/**
	 * Keeps the caller's list reference. Later changes to it appear after notifyDataSetChanged.
	 */
	public AtmosphereAdapter(Context cxt,List<DeviceInfo> deviceList) {
		super();
		this.deviceList = deviceList;
		this.cxt = cxt;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.bm_atmosphere_list_item, null);
			holder.cameraName = (TextView) convertView
					.findViewById(R.id.bm_caream_name);
			holder.UID = (TextView) convertView.findViewById(R.id.bm_caream_uid);
			holder.arrow = (ImageView) convertView.findViewById(R.id.bm_arrow);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// The text is only filled when the list has items, so a recycled row keeps its old text
		// otherwise.
		if (deviceList != null && deviceList.size() != 0) {
			holder.cameraName.setText(deviceList.get(position).nickName);
			holder.UID.setText(deviceList.get(position).UID);
		}
		return convertView;
	}

	private class HolderView {
		private TextView cameraName;
		private TextView UID;
		private ImageView arrow;
	}

}

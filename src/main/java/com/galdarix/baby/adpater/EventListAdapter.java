/*
 * Shows each DeviceInfo's nick name in a monitor-item row, reusing inflated rows through a
 * tag-stored ViewHolder.
 */
package com.galdarix.baby.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.baby.BabyMonitorApp;
import com.galdarix.baby.R;
import com.galdarix.baby.bean.DeviceInfo;

import java.util.List;

public class EventListAdapter extends BaseAdapter {
	private Context cxt;
	private LayoutInflater mInflater;
	private List<DeviceInfo> device_list;
	private BabyMonitorApp app;

	public EventListAdapter(Context cxt, List<DeviceInfo> List) {
		this.cxt = cxt;
		this.mInflater = LayoutInflater.from(cxt);
		this.device_list = List;

	}

	@Override
	public int getCount() {
		return device_list.size();

	}

	@Override
	public Object getItem(int arg0) {

		// Returns the position as an Integer, not the DeviceInfo at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.bm_monitor_item_layout, null);
			holder.carName = (TextView) convertView
					.findViewById(R.id.bm_caream_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the nick name is bound. Other views in the layout keep whatever they already hold.
		if (device_list != null) {

			DeviceInfo device = device_list.get(position);
			holder.carName.setText(device.nickName);

		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView carName;

	}
}

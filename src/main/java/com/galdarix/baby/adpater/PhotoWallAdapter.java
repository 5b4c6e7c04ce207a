package com.galdarix.baby.adpater;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galdarix.baby.R;
import com.galdarix.baby.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of image and clip files: an entry is a file name inside the given folder, or already a full
 * path. In check mode each cell shows whether it is checked.
 */
public class PhotoWallAdapter extends ArrayAdapter<String> {
	private final String mFolder;
	/**
	 * Checks are kept by position, not by file; updateList leaves them, so after a list change
	 * they mark whatever now sits at those positions.
	 */
	private final List<Integer> mChecked = new ArrayList<Integer>();
	private boolean mCheckMode;

	public PhotoWallAdapter(Context context, int textViewResourceId, List<String> objects, GridView gridView,
			String folder) {
		super(context, textViewResourceId, objects);
		mFolder = folder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.photo_icon_item, parent, false);
		}
		String file = getItem(position);
		// An entry starting with "/" is used as a full path; any other is taken as a name inside
		// mFolder.
		String path = file.startsWith("/") ? file : new File(mFolder, file).getPath();
		ImageView icon = (ImageView) convertView.findViewById(R.id.photo_icon);
		// Only a name ending in ".mp4", in lower case, counts as a clip and gets a frame and the
		// play mark.
		boolean clip = path.endsWith(".mp4");
		if (clip) {
			icon.setImageBitmap(Utils.getVideoThumbnail(getContext().getContentResolver(), path));
		} else {
			icon.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		convertView.findViewById(R.id.play_bt).setVisibility(clip ? View.VISIBLE : View.GONE);
		ImageView selected = (ImageView) convertView.findViewById(R.id.selected);
		selected.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
		// Cells are reused, so both the visibility and the mark image are set on every bind.
		selected.setImageResource(mChecked.contains(position) ? R.drawable.select_bt : R.drawable.select_bt1);
		return convertView;
	}

	/** Checks the entry, or unchecks it when it was checked. */
	public void clickItem(int position) {
		// Integer.valueOf makes remove match the value; remove(int) would drop the entry at that
		// index instead.
		if (!mChecked.remove(Integer.valueOf(position))) {
			mChecked.add(position);
		}
		notifyDataSetChanged();
	}

	/** Unchecks the entry. */
	public void setItem(int position) {
		// No refresh here; the cell shows the change at the next redraw.
		mChecked.remove(Integer.valueOf(position));
	}

	/** Shows or hides the check marks; hiding them clears every check. */
	public void setCheckItem(boolean show) {
		mCheckMode = show;
		if (!show) {
			mChecked.clear();
		}
		notifyDataSetChanged();
	}

	public void updateList(List<String> list) {
		// Auto-notify is off so clear and addAll raise one change, not two; notifyDataSetChanged
		// turns it back on.
		setNotifyOnChange(false);
		if (list != null) {
			// Copied first because the list may be the adapter's own, which clear would empty
			// before addAll. A null list keeps the entries and only refreshes.
			List<String> copy = new ArrayList<String>(list);
			clear();
			addAll(copy);
		}
		notifyDataSetChanged();
	}
}

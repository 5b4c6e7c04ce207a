/*
 * Package-private holder grouping one row's layout, text view and delete image view.
 */
package com.galdarix.baby.adpater;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	RelativeLayout relativeLayout;

	TextView textView;

	ImageView delBtn;

}

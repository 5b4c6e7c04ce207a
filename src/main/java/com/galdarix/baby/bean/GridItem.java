/*
 * Holds one grid entry: a date, a count returned by getTitle, and bitmaps.
 */
package com.galdarix.baby.bean;

import android.graphics.Bitmap;

public class GridItem {
	private int total;
	private Bitmap[] imageId = new Bitmap[3];
	public String date;

	public GridItem()
	{
		
	}

	public GridItem(int total, Bitmap[] imageId, String time) {
		this.total = total;
		// Stores the caller's array itself, in place of the default three slots.
		this.imageId = imageId;
		this.date = time;
	}

	public String getTime() {
		return date;
	}

	public int getTitle() {
		return total;
	}

	public Bitmap[] getImageId() {
		return imageId;
	}
}

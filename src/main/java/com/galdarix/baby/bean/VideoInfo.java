/*
 * Plain holder for one video's file path, MIME type, title and bitmap.
 */
package com.galdarix.baby.bean;

import android.graphics.Bitmap;

public class VideoInfo 
{
	public String filePath;
	public String mimeType;
	public Bitmap b;
	public String title;
}

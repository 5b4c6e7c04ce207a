/*
 * Holds one row that Utils.getMusicListFromSystem reads from the phone's audio media store; all
 * six fields come from the same cursor row.
 */
package com.galdarix.baby.bean;

/**
 * A song in the phone's media store.
 */
public class MusicInfo {
	private long id;
	private String title;
	/**
	 * url holds the media store's DATA column, which is a file path, not a web address.
	 */
	private String url;
	private long size;
	private long duration;
	private String singer;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}
}

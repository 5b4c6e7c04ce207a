/*
 * Holds the fields of one list row, with getters and setters. For cloud rows, JDjbox fills the
 * name, both pinyin forms, the path, the file id and the length.
 */
package com.galdarix.baby.bean;

/**
 * One row of the music and story lists: a phone song or a cloud-drive file.
 */
public class Music {
	private long id;
	private long file_Id;
	private String name;
	/**
	 * PY holds the full lowercase, toneless pinyin of the name, which PinyinUtils.getPingYin
	 * produces.
	 */
	private String PY;
	private String fisrtSpell;
	private String file_path;
	private long file_length;
	private long duration;
	/**
	 * singer starts as an empty string rather than null, so a row built without a singer can be
	 * shown or compared without a null check.
	 */
	private String singer = "";
	private boolean check;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFile_Id() {
		return file_Id;
	}

	public void setFile_Id(long file_Id) {
		this.file_Id = file_Id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPY() {
		return PY;
	}

	public void setPY(String PY) {
		this.PY = PY;
	}

	public void setFisrtSpell(String fisrtSpell) {
		this.fisrtSpell = fisrtSpell;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public long getFile_length() {
		return file_length;
	}

	public void setFile_length(long file_length) {
		this.file_length = file_length;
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

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}

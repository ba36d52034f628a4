/*
 * Plain data holder for one listed item: a numeric ID, a small cover URL, the album title, the
 * creation time, the duration, the nickname and a play count.
 */
package com.ellaza.meldeza.launcher.bean;

public class XiMaMusicShenYinInfo  {
	 private int ID;
	 private String coverUrlSmallURL;
	 private String albumTitle;
	 /**
	  * Stored as given, with no date parsing.
	  */
	 private String createdAt;
	 private int duration;
	 private String nickname;
	 /**
	  * Kept as text, so no parsing or range check is applied to the count.
	  */
	 private String playCount;
	 
	public void setPlayCount(String playcount) {
		this.playCount = playcount;
	}
	public String getPlayCount() {
		return playCount;
	}
	
	public void setID(int ID) {
		this.ID = ID;
	}
	public int getID() {
		return ID;
	}
	public void setCoverUrlSmallURL(String CoverUrlSmallURL) {
		this.coverUrlSmallURL = CoverUrlSmallURL;
	}
	public String getCoverUrlSmallURL() {
		return coverUrlSmallURL;
	}
	public void setAlbumTitle(String AlbumTitle) {
		this.albumTitle = AlbumTitle;
	}
	public String getAlbumTitle() {
		return albumTitle;
	}
	
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	/**
	 * Boxes the int field, so the result is never null, and an unset duration reads as 0.
	 */
	public Integer getDuration() {
		return duration;
	}
	public void setNickname(String Nickname) {
		this.nickname = Nickname;
	}
	public String getNickname() {
		return nickname;
	}
	 
	
}

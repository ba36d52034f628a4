/*
 * Plain data holder for an album-style entry: an ID, the track and album titles, a small cover
 * URL, and a track count and play count, both kept as strings.
 */
package com.ellaza.meldeza.launcher.bean;

public class XiMaMusicZhuanJiInfo {
	
     /**
      * Defaults to 0 until setID is called.
      */
     private int ID;
     private String trackTitle;	
	 private String albumTitle;
	 private String coverUrlSmallURL;
	 /**
	  * Kept as a String, so callers must parse it to get a number; it is null when never set.
	  */
	 private String includeTrackCount;
	 /**
	  * Also text, with no numeric check, like includeTrackCount.
	  */
	 private String playCount;
	 
	 public void setTrackTitle(String trackTitle) {
    	 this.trackTitle = trackTitle;
     }
     public String getTrackTitle() {
    	 return trackTitle;
     }
     
	 public void setAlbumTitle(String albumTitle){
		 this.albumTitle = albumTitle;
	 }
	 public String getAlbumTitle(){
		 return albumTitle;
	 }
	 
	 public void setCoverUrlSmallURL(String coverUrlSmallURL){
		 this.coverUrlSmallURL = coverUrlSmallURL;
	 }
	 public String getCoverUrlSmallURL(){
		return coverUrlSmallURL; 
	 }
	 
	 public void setID(int ID){
		 this.ID = ID;
	 }
	 public int getID(){
		return ID;
	 }
	 
	 public void setIncludeTrackCount(String includeTrackCount) {
		this.includeTrackCount = includeTrackCount;
	}
	public String getIncludeTrackCount() {
		return includeTrackCount;
	}
	
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
	public String getPlayCount() {
		return playCount;
	}
}

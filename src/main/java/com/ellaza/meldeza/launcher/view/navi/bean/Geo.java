/*
 * Holds a typed geometry value and reads the two space-separated numbers out of point text such as
 * "POINT(116.5 40.5)".
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

public class Geo {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
    
    /**
     * Strips the first "POINT(" and the first ")", then splits on single spaces, so the example
     * gives "116.5". A null value gives null.
     */
    public String getLon(){
    	String lon = null;
    	if(value!=null){
    		String lonlat = value.replaceFirst("POINT\\(", "").replaceFirst("\\)", "");
    		String[] lonlatarray = lonlat.split(" ");
    		lon = lonlatarray[0];
    	}
    	return lon;
    }
    
    /**
     * Uses the same parse as getLon but takes the second token, "40.5" above. Text with no space
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getLat(){
    	String lat = null;
    	if(value!=null){
    		String lonlat = value.replaceFirst("POINT\\(", "").replaceFirst("\\)", "");
    		String[] lonlatarray = lonlat.split(" ");
    		lat = lonlatarray[1];
    	}
    	return lat;
    }
}

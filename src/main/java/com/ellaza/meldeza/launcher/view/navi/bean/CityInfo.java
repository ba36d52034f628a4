/*
 * Holds one place record: a name, latitude and longitude as doubles, a city code, a location
 * string, a Point and several flags. All of these are read and written through plain getters and
 * setters with no checks or defaults. Each record can carry a list of records of its own type, so
 * a set of them can form a tree. The boolean setters drop the leading "is" from the field name, so
 * setCity sets isCity and setHighLevel sets isHighLevel.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

import java.util.List;

public class CityInfo {
    private int id;
    private String cname;
    private double lat;
    private double lon;
    /**
     * Child records of the same type. This stays null until setCityInfo is called.
     */
    private List<CityInfo> cityInfo;
    private int cityCode;
    private boolean isCity;
    private String location;
    /**
     * Nothing here derives point from lat, lon or location, so each of them holds only what its
     * own setter was given.
     */
    private Point point;
    private String directoryName;
    private String first;
    private boolean isHighLevel;
    private boolean specialAdmin;
    private boolean isDistrint;       // 是否为区县

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public List<CityInfo> getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(List<CityInfo> cityInfo) {
        this.cityInfo = cityInfo;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public boolean isCity() {
        return isCity;
    }

    /**
     * The bean-style name keeps isCity() and setCity(boolean) paired over the isCity field.
     */
    public void setCity(boolean city) {
        isCity = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public boolean isHighLevel() {
        return isHighLevel;
    }

    public void setHighLevel(boolean highLevel) {
        isHighLevel = highLevel;
    }

    @Override
    public String toString() {
        // The child list is printed through its own toString, so each child's children appear too,
        // at any depth. specialAdmin is not part of this text.
        return "CityInfo [id=" + id + ", cname=" + cname + ", lat=" + lat + ", lon=" + lon + ", cityInfo="
                + cityInfo + ", cityCode=" + cityCode + ", isCity=" + isCity
                + ", location=" + location + ", point=" + point + ", directoryName=" + directoryName + ", first=" + first
                + ", isHighLevel=" + isHighLevel + ",isDistrint=" + isDistrint
                + "]";
    }

    public boolean isSpecialAdmin() {
        return specialAdmin;
    }

    public void setSpecialAdmin(boolean specialAdmin) {
        this.specialAdmin = specialAdmin;
    }

    public boolean isDistrint() {
        return isDistrint;
    }

    public void setDistrint(boolean distrint) {
        isDistrint = distrint;
    }
}

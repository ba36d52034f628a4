/*
 * Describes a place result by name, address and distance, with its coordinates in two forms:
 * naviLocation as "lon,lat" text and position as JSON text, plus an extra JSON string holding
 * price and rating. Each derived getter parses its source string again on every call and catches
 * any failure, returning 0 or false instead. As a result, callers cannot tell a missing value from
 * a real zero.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import org.json.JSONObject;

/**
 * 兴趣点
 */
public class Poi {
    /**
     * 名称
     */
    private String name;
    /**
     * 地址
     */
    private String address;
    /**
     * 导航位置，格式为：经度,纬度
     */
    private String naviLocation;
    /**
     * 距离
     */
    private double distance;
    /**
     *搜狗qas转发使用，格式为：{"lng":经度, "lat":纬度}
     */
    private String position;
    /**
     * 搜狗qas转发使用，简称
     */
    private String briefalias;
    /**
     * 搜狗qas转发使用，搜狗扩展字段
     */
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNaviLocation() {
        return naviLocation;
    }

    public void setNaviLocation(String naviLocation) {
        this.naviLocation = naviLocation;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getPosition() {
        return position;
    }

    /**
     * position must be JSON object text with lng and lat keys for getSougouLon and getSougouLat to
     * return values other than 0.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public String getBriefalias() {
        return briefalias;
    }

    public void setBriefalias(String briefalias) {
        this.briefalias = briefalias;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public double getLon() {
        double lon = 0;
        try {
            // Takes the part before the first comma, so "116.4,39.9" gives 116.4; a null or
            // non-numeric value returns 0.
            lon = Double.parseDouble(naviLocation.split(",")[0]);
        } catch (Exception e) {
        }
        return lon;
    }

    public double getLat() {
        double lat = 0;
        try {
            // Index 1 needs a comma: "116.4" alone throws ArrayIndexOutOfBoundsException, which is
            // caught, so the latitude is 0.
            lat = Double.parseDouble(naviLocation.split(",")[1]);
        } catch (Exception e) {
        }
        return lat;
    }

    public double getSougouLon() {
        double lon = 0;
        try {
            // Reads lng from position, so {"lng":116.4,"lat":39.9} gives 116.4; null or malformed
            // position text fails to parse and yields 0.
            JSONObject json = new JSONObject(position);
            if (json != null && !json.isNull("lng")) {
                lon = json.getDouble("lng");
            }
        } catch (Exception e) {}

        return lon;
    }

    public double getSougouLat() {
        double lat = 0;
        try {
            JSONObject json = new JSONObject(position);
            if (json != null && !json.isNull("lat")) {
                lat = json.getDouble("lat");
            }
        } catch (Exception e) {}

        return lat;
    }

    public boolean isHasPrice() {
        boolean flag = false;
        try {
            JSONObject json = new JSONObject(extra);
            // has is true even when price holds JSON null, while getPrice checks isNull, so this
            // can return true while getPrice returns 0.
            if (json.has("price")) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public boolean isHasRating() {
        boolean flag = false;
        try {
            JSONObject json = new JSONObject(extra);
            if (json.has("rating")) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public double getPrice() {
        double price = 0;
        try {
            JSONObject json = new JSONObject(extra);
            if (json != null && !json.isNull("price")) {
                price = json.getDouble("price");
            }
        } catch (Exception e) {}

        return price;
    }

    public int getRating() {
        int rating = 0;
        try {
            JSONObject json = new JSONObject(extra);
            if (json != null && !json.isNull("rating")) {
                // getInt converts a numeric rating, so 4.5 becomes 4; a non-numeric value throws
                // and the rating stays 0.
                rating = json.getInt("rating");
            }
        } catch (Exception e) {}

        return rating;
    }

    @Override
    public String toString() {
        // The extra field is left out of this text.
        return "Poi{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", naviLocation='" + naviLocation + '\'' +
                ", distance=" + distance +
                ", position='" + position + '\'' +
                ", briefalias='" + briefalias + '\'' +
                '}';
    }
}

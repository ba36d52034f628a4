/*
 * Holds the center and radius of a nearby search; center stays null and range stays 0 until the
 * setters run.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * 周边信息
 */
public class NearbyParam {
    /**
     * 搜索中心点经纬度
     */
    private String center;
    /**
     * 搜索半径
     */
    private int range;

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}

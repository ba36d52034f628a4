package com.ellaza.meldeza.launcher.bean;

/**
 * One promotion ("activity") shown in the home page carousel: its picture and the page it opens.
 * Filled from the "activityImg" and "activityUrl" keys of the activity list response.
 */
public class ActionBean {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.ellaza.android.model;

/**
 * A newer app version offered by the server: its number, description and download url.
 */
public class VersionInfo {
    private int mVersionno;
    private String mVersionInfo;
    private String mUrl;

    public int getVersionno() {
        return mVersionno;
    }

    public void setVersionno(int versionno) {
        mVersionno = versionno;
    }

    public String getVersionInfo() {
        return mVersionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        mVersionInfo = versionInfo;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}

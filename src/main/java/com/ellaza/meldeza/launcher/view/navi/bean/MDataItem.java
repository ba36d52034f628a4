/*
 * Describes one file of a map data group: its folder, download URL, full size, temporary file and
 * how many bytes are already local. Its two path getters prefix the folder or temporary name with
 * the data path from the DataManager singleton. MData sums size and localSize across its items to
 * get the group's size and download progress.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;

public class MDataItem {
    private String fileDir; // 文件夹
    private String url;
    private long size;//文件大小
    private String tempPath; // 临时文件
    private long localSize = 0; // 本地文件大小（下载地图时，记录已下载的大小，用于断点下载）
    /**
     * isDownloaded and isFromNet are only stored here. MData.isDownloaded reads the first of them
     * from every item.
     */
    private boolean isDownloaded;
    private boolean isFromNet;

    /**
     * Plain concatenation adds no separator, so a data path "/data/" and folder "bj" give
     * "/data/bj". A null folder gives a path ending in "null".
     */
    public String getFilePath() {
        return DataManager.getDataManager().getDataPath() + getFileDir();
    }

    /**
     * Built the same way from tempPath under the same data path.
     */
    public String getTmpFilePath() {
        return DataManager.getDataManager().getDataPath() + getTempPath();
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFileDir() {
        return fileDir;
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

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public long getLocalSize() {
        return localSize;
    }

    public void setLocalSize(long localSize) {
        this.localSize = localSize;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public boolean isFromNet() {
        return isFromNet;
    }

    public void setFromNet(boolean fromNet) {
        isFromNet = fromNet;
    }

    @Override
    public String toString() {
        return "MDataItem{" +
                "fileDir='" + fileDir + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", tempPath='" + tempPath + '\'' +
                ", localSize=" + localSize +
                ", isDownloaded=" + isDownloaded +
                ", isFromNet=" + isFromNet +
                '}';
    }
}

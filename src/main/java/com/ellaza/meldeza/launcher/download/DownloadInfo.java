/*
 * Plain holder for one download task: its id, source URL, target file, byte counts and two flags,
 * with a getter and setter each and no checks. CarUpdateManager creates the task, stores these
 * fields as JSON keys of the same names and rebuilds the task from that JSON.
 */
package com.ellaza.meldeza.launcher.download;

/**
 * A download task of the car update (CarUpdateManager), stored as a table of the xUtils database
 * DB_AS.db (InitManager.initVersion) and passed to UpdateService in a Bundle with the same keys.
 */
public class DownloadInfo {
    /**
     * CarUpdateManager sets this to the current time in ms when it creates a task.
     */
    private long id;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    /**
     * Bytes written so far.
     */
    private long progress;
    /**
     * Total size in bytes as reported by the download. 0 means not yet known, and CarUpdateManager
     * does not count a task as finished until this is above 0 and progress has reached it.
     */
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}

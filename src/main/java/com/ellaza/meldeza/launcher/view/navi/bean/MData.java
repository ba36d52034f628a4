/*
 * Describes one group of offline map data made of MDataItem files, with versions, a size and a
 * numeric download state. Sizes and progress are summed over the items, falling back to the
 * group's own size when the items report none. The state is a single code compared against exact
 * values. The can*, has* and isDownloading checks turn that code into which actions and labels
 * apply, and setDataState is the only place it changes here.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import java.util.Iterator;
import java.util.List;

/**
 * 地图遍历、离线数据
 */
public class MData {

    private String name;// 分组名
    private int index;
    private int version;
    private String dataId;
    private long size; // 数据byte总大小
    private int newVersion;
    private String newDescription;
    private List<MDataItem> data;
    /**
     * Stored flag read by isHasUpdate. The hasUpdate() method ignores it and looks at dataState
     * instead.
     */
    private boolean hasUpdate;
    
    private int dataState; // 数据状态

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewDescription() {
        return newDescription;
    }

    public void setNewDescription(String newDescription) {
        this.newDescription = newDescription;
    }

    public void setData(List<MDataItem> data) {
        this.data = data;
    }

    public List<MDataItem> getData() {
        return data;
    }

    public int getDataState() {
        return dataState;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }
    public String getDataSizeM() {
    	// Divides by 102400 and then by 10, truncating along the way: 5,000,000 bytes gives 48,
    	// then 4.8, shown as "4.8M".
    	long v = getDataSize()/102400l;
    	float f=v/10f;
        return f+"M";
    }
    /**
     * Sums item sizes, so data must not be null. If they add up to 0, the group's own size is used
     * instead.
     */
    public long getDataSize() {
        long size = 0;
        for (MDataItem item : data) {
            size += item.getSize();
        }
        if(size==0){
        	size = this.getSize();
        }
        return size;
    }

    /**
     * Sums downloaded bytes with no fallback, so when the items report no size this can be 0 while
     * getDataSize is not.
     */
    public long getLocalSize() {
        long size = 0;
        for (MDataItem item : data) {
            size += item.getLocalSize();
        }
        return size;
    }

    public int getPercent() {
        long size = getDataSize();
        if (size == 0) {
            return 0;
        }

        long local_size = getLocalSize();
        // Long division truncates, so 3 of 8 bytes gives 300 / 8 = 37, and Math.round keeps that
        // whole value.
        long rate = 100 * local_size / size;
        return Math.round(rate);
    }

    /**
     * A null or empty list counts as not downloaded. Otherwise every item must report itself
     * downloaded.
     */
    public boolean isDownloaded() {
        if (data != null && data.size() > 0) {
            for (MDataItem item : data) {
                if (!item.isDownloaded()) {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    // 数据状态 0：默认状态 1：未下载,2：最新，4：可更新,8，下载中,16:暂停,32：断点继续,64：停止状态,128:准备下载

    public boolean canUpdate() {
        // True for every state except 2, including the default 0.
        return dataState != 2;
    }

    /**
     * Each check compares exact values, so a combined value such as 24 (8 plus 16) matches none of
     * them.
     */
    public boolean canStart() {
        return dataState == 1 || dataState == 4 || dataState == 8 || dataState == 16 || dataState == 128;
    }

    public boolean canStop() {
        return dataState == 8 || dataState == 16 || dataState == 32 || dataState == 64;
    }

    public boolean canDelete() {
        return dataState == 8 || dataState == 16 || dataState == 32 || dataState == 64 || dataState == 2 || dataState == 4 || dataState == 128;
    }

    public boolean hasUpdate() {
        return dataState == 4;
    }

    public boolean hasStart() {// 显示开始
        return dataState == 4 || dataState == 8 || dataState == 16 || dataState == 128;
    }

    public boolean hasPause() {//显示暂停
        return dataState == 16 || dataState == 8;
    }
    
    public boolean hasContinue(){//显示继续
    	return dataState ==32||dataState==64;
    }

    public boolean isDownloading() {
        return dataState == 64 || dataState == 32 || dataState == 16 || dataState == 8;
    }

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

   
}

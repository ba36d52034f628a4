/*
 * Maps one message's 21 fields to and from a database row. toContentValues writes 20 of them,
 * leaving out id, so an inserted row gets its _id from the database. fromCursor reads all 21, _id
 * included. Adding or renaming a field needs three matching changes: a column in WeMessageTable, a
 * put here and a read in fromCursor. Because the class is Serializable, every field, id included,
 * is part of its serialized form.
 */
package com.ellaza.meldeza.launcher.bean.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.ellaza.meldeza.launcher.db.WeMessageTable;

import java.io.Serializable;

/**
 * One received or sent message (WeChat is platform 0). Its stored form is a row of
 * WeMessageTable: toContentValues and fromCursor map each field to the column of the same meaning.
 */
public class WeMessage implements Serializable {
    /**
     * Filled only by fromCursor or setId. A message built in code keeps 0 here until it is read
     * back from the table or the caller sets the id returned by the insert.
     */
    private long id;
    private String mid;
    private String title;
    private String content;
    private int contentType;
    private int platform;
    private String source;
    private String sourceGroup;
    private String sourceId;
    private String sourceId2;
    private String destination;
    private String destinationId;
    private String locationName;
    private String locationAddress;
    private long createTime;
    private int status;
    private String extra;
    private String appMessageId;
    private String assistField;
    private String apikey;
    /**
     * Stored as the integer 1 or 0 in IS_MUTE, because this class converts the boolean itself.
     */
    private boolean mute;

    /** Column values for an insert; _id is left to the database. */
    public ContentValues toContentValues() {
        // A null String field is put as null, so the insert writes SQL NULL for that column rather
        // than skipping it.
        ContentValues v = new ContentValues();
        v.put(WeMessageTable.MID, mid);
        v.put(WeMessageTable.TITLE, title);
        v.put(WeMessageTable.CONTENT, content);
        v.put(WeMessageTable.CONTENT_TYPE, contentType);
        v.put(WeMessageTable.PLATFORM_TYPE, platform);
        v.put(WeMessageTable.SOURCE, source);
        v.put(WeMessageTable.SOURCE_GROUP, sourceGroup);
        v.put(WeMessageTable.SOURCEID, sourceId);
        v.put(WeMessageTable.SOURCEID_2, sourceId2);
        v.put(WeMessageTable.DESTINATION, destination);
        v.put(WeMessageTable.DESTINATIONID, destinationId);
        v.put(WeMessageTable.LOCATION_NAME, locationName);
        v.put(WeMessageTable.LOCATION_ADDRESS, locationAddress);
        v.put(WeMessageTable.CREATEDTIME, createTime);
        v.put(WeMessageTable.STATUS, status);
        v.put(WeMessageTable.EXTRA, extra);
        v.put(WeMessageTable.APPMESSAGEID, appMessageId);
        v.put(WeMessageTable.ASSISTFIELD, assistField);
        v.put(WeMessageTable.APIKEY, apikey);
        // Writing 1 or 0 keeps the column an integer, which fromCursor reads back with getInt.
        v.put(WeMessageTable.IS_MUTE, mute ? 1 : 0);
        return v;
    }

    /** Reads the row the cursor stands on; the cursor may hold the columns in any order. */
    public static WeMessage fromCursor(Cursor c) {
        // fromCursor does not move the cursor. The caller must first place it on a row, for
        // example with moveToFirst or moveToNext, or the reads below throw.
        WeMessage m = new WeMessage();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // query's projection must include every column read here. A narrower projection fails on
        // its first missing column.
        m.id = c.getLong(c.getColumnIndexOrThrow(WeMessageTable._ID));
        // A NULL text column reads back as null, so a field put as null round-trips unchanged.
        m.mid = c.getString(c.getColumnIndexOrThrow(WeMessageTable.MID));
        m.title = c.getString(c.getColumnIndexOrThrow(WeMessageTable.TITLE));
        m.content = c.getString(c.getColumnIndexOrThrow(WeMessageTable.CONTENT));
        // A NULL integer column reads as 0 here, so CONTENT_TYPE, PLATFORM_TYPE and STATUS cannot
        // tell NULL apart from a stored 0.
        m.contentType = c.getInt(c.getColumnIndexOrThrow(WeMessageTable.CONTENT_TYPE));
        m.platform = c.getInt(c.getColumnIndexOrThrow(WeMessageTable.PLATFORM_TYPE));
        m.source = c.getString(c.getColumnIndexOrThrow(WeMessageTable.SOURCE));
        m.sourceGroup = c.getString(c.getColumnIndexOrThrow(WeMessageTable.SOURCE_GROUP));
        m.sourceId = c.getString(c.getColumnIndexOrThrow(WeMessageTable.SOURCEID));
        m.sourceId2 = c.getString(c.getColumnIndexOrThrow(WeMessageTable.SOURCEID_2));
        m.destination = c.getString(c.getColumnIndexOrThrow(WeMessageTable.DESTINATION));
        m.destinationId = c.getString(c.getColumnIndexOrThrow(WeMessageTable.DESTINATIONID));
        m.locationName = c.getString(c.getColumnIndexOrThrow(WeMessageTable.LOCATION_NAME));
        m.locationAddress = c.getString(c.getColumnIndexOrThrow(WeMessageTable.LOCATION_ADDRESS));
        // CREATEDTIME is read with getLong to match the long put in toContentValues, so large
        // values are not truncated.
        m.createTime = c.getLong(c.getColumnIndexOrThrow(WeMessageTable.CREATEDTIME));
        m.status = c.getInt(c.getColumnIndexOrThrow(WeMessageTable.STATUS));
        m.extra = c.getString(c.getColumnIndexOrThrow(WeMessageTable.EXTRA));
        m.appMessageId = c.getString(c.getColumnIndexOrThrow(WeMessageTable.APPMESSAGEID));
        m.assistField = c.getString(c.getColumnIndexOrThrow(WeMessageTable.ASSISTFIELD));
        m.apikey = c.getString(c.getColumnIndexOrThrow(WeMessageTable.APIKEY));
        // Any non-zero value counts as muted. For example, a stored 2 reads as true, and NULL
        // reads as 0, so it reads as false.
        m.mute = c.getInt(c.getColumnIndexOrThrow(WeMessageTable.IS_MUTE)) != 0;
        return m;
    }

    /**
     * The accessors only get and set fields. None of them touches the database; a change reaches
     * the table only through a new toContentValues write.
     */
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = mid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public int getPlatform() { return platform; }
    public void setPlatform(int platform) { this.platform = platform; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getSourceGroup() { return sourceGroup; }
    public void setSourceGroup(String sourceGroup) { this.sourceGroup = sourceGroup; }
    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public String getSourceId2() { return sourceId2; }
    public void setSourceId2(String sourceId2) { this.sourceId2 = sourceId2; }
    public String getDestination() { return destination; }
    public void setDestination(String destination) { this.destination = destination; }
    public String getDestinationId() { return destinationId; }
    public void setDestinationId(String destinationId) { this.destinationId = destinationId; }
    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }
    public String getLocationAddress() { return locationAddress; }
    public void setLocationAddress(String locationAddress) { this.locationAddress = locationAddress; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getAppMessageId() { return appMessageId; }
    public void setAppMessageId(String appMessageId) { this.appMessageId = appMessageId; }
    public String getAssistField() { return assistField; }
    public void setAssistField(String assistField) { this.assistField = assistField; }
    public String getApikey() { return apikey; }
    public void setApikey(String apikey) { this.apikey = apikey; }
    public boolean isMute() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
}

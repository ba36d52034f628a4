/*
 * Carries one item chosen for playback or action: the text to speak plus whichever payload
 * applies, such as a phone number, contact, navigation type, drive result or point of interest.
 * The fields are package-private, so code in the same package can read or write them directly as
 * well as through the accessors. Unset object fields stay null, and index and naviType default to
 * 0.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.Arrays;

/**
 * 选择播放的数据的实体类
 */
public class PlayData {
    String palyText;
    String telPhone;
    String[] dataList;
    /**
     * index defaults to 0, which is also a valid first position, so an unset index cannot be told
     * apart from a chosen first entry.
     */
    int index;
    String packageName;
    ContactInfo contactInfo;
    int naviType;
    DriveResult driveResult;
    PhoneContact phoneContact;
    Poi poi;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public DriveResult getDriveResult() {
        return driveResult;
    }

    public void setDriveResult(DriveResult driveResult) {
        this.driveResult = driveResult;
    }

    public PhoneContact getPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
    }

    public String getPalyText() {
        return palyText;
    }

    public void setPalyText(String palyText) {
        this.palyText = palyText;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String[] getDataList() {
        return dataList;
    }

    /**
     * The array is stored by reference, so later changes to the caller's array show up here.
     */
    public void setDataList(String[] dataList) {
        this.dataList = dataList;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each dataList element, or "null" when the array is unset; nested
        // objects print through their own toString.
        return "PlayData{" +
                "palyText='" + palyText + '\'' +
                ", telPhone='" + telPhone + '\'' +
                ", dataList=" + Arrays.toString(dataList) +
                ", index=" + index +
                ", packageName='" + packageName + '\'' +
                ", contactInfo=" + contactInfo +
                ", naviType=" + naviType +
                ", driveResult=" + driveResult +
                ", phoneContact=" + phoneContact +
                ", poi=" + poi +
                '}';
    }
}

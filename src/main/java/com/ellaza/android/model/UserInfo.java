/*
 * Carries one account's id, password, phone, nickname and QQ number as unvalidated strings; every
 * field starts null and each setter replaces it, so a partly filled instance is allowed.
 */
package com.ellaza.android.model;

/**
 * Account data sent on login/registration and returned by the user server.
 */
public class UserInfo {
    private String mUserId;
    private String mPwd;
    private String mPhone;
    private String mNickName;
    private String mQqNumber;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getPwd() {
        return mPwd;
    }

    /**
     * The password is stored exactly as given; nothing here hashes or masks it.
     */
    public void setPwd(String pwd) {
        mPwd = pwd;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getQqNumber() {
        return mQqNumber;
    }

    public void setQqNumber(String qqNumber) {
        mQqNumber = qqNumber;
    }
}

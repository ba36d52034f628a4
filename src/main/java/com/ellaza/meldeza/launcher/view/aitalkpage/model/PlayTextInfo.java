/*
 * Holds one piece of text shown or spoken on the talk page, along with flags that describe it; the
 * discern fields mark text that came from speech recognition, with its sequence number and its
 * text.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * 播放文字的实体类
 */
public class PlayTextInfo {
    private String text = "";
    private boolean responseFlag = false;
    private String action = "";
    /**
     * Starts at -1, so a flag a caller has set can be told apart from one never set; type, by
     * contrast, starts at 0.
     */
    private int flag = -1;
    private boolean isDiscern = false;//是否是识别出来的结果
    private int discernIndex = -1;// 语音识别的序号
    /**
     * text and action start as empty strings, but discernText starts as null.
     */
    private String discernText;
    private int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isResponseFlag() {
        return responseFlag;
    }

    public void setResponseFlag(boolean responseFlag) {
        this.responseFlag = responseFlag;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isDiscern() {
        return isDiscern;
    }

    public void setDiscern(boolean isDiscern) {
        this.isDiscern = isDiscern;
    }

    public int getDiscernIndex() {
        return discernIndex;
    }

    public void setDiscernIndex(int discernIndex) {
        this.discernIndex = discernIndex;
    }

    public String getDiscernText() {
        return discernText;
    }

    public void setDiscernText(String discernText) {
        this.discernText = discernText;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

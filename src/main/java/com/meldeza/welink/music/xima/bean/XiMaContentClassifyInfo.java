/*
 * Carries one category entry as strings: name, kind, ordering value, id and three cover URLs, all
 * set and read through plain accessors with no validation.
 */
package com.meldeza.welink.music.xima.bean;

public class XiMaContentClassifyInfo {
    private String categoryName;
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;
    private String id;
    private String kind;
    /**
     * Held as text, so any numeric ordering needs parsing by whoever reads it; a null or
     * non-numeric value is stored exactly as given.
     */
    private String orderNum;

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getCoverUrlLarge() {
        return this.coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return this.coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return this.coverUrlSmall;
    }

    public String getId() {
        return this.id;
    }

    public String getKind() {
        return this.kind;
    }

    public String getOrderNum() {
        return this.orderNum;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * The text starts with "Content [" rather than the class name and lists every field, so unset
     * fields print as "null".
     */
    public String toString() {
        return "Content [categoryName=" + this.categoryName + ", coverUrlLarge=" + this.coverUrlLarge + ", coverUrlMiddle=" + this.coverUrlMiddle + ", coverUrlSmall=" + this.coverUrlSmall + ", id=" + this.id + ", kind=" + this.kind + ", orderNum=" + this.orderNum + "]";
    }
}

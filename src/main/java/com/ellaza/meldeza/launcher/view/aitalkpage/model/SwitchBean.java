/*
 * Holds the result of a selection switch, the new index plus a description; the only constructor
 * takes both, so instances are built filled, though the setters can change either value
 * afterwards.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * 切换结果的实体类
 */
public class SwitchBean {
    int newIndex;
    /**
     * 切换结果的描述
     */
    String desc;

    public SwitchBean(int newIndex, String desc) {
        this.newIndex = newIndex;
        this.desc = desc;
    }

    public int getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "SwitchBean [newIndex=" + newIndex + ", desc=" + desc + "]";
    }

}

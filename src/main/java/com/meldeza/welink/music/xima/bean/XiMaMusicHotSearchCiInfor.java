/*
 * Wraps a single string field, xmlyci, with a getter and setter.
 */
package com.meldeza.welink.music.xima.bean;

public class XiMaMusicHotSearchCiInfor {
    private String xmlyci;

    public String getXmlyci() {
        return this.xmlyci;
    }

    public void setXmlyci(String xmlyci) {
        this.xmlyci = xmlyci;
    }
}

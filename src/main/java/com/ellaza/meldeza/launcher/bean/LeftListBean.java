package com.ellaza.meldeza.launcher.bean;

/**
 * One row of the settings page's left list. name is either the text itself (String) or a string
 * resource id (Integer); the adapter handles both.
 */
public class LeftListBean {
    private int type;
    private Object name;

    public LeftListBean(int type, Object name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public Object getName() {
        return name;
    }
}

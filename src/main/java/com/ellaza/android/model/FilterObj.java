package com.ellaza.android.model;

/**
 * Argument handed to a page when it is shown (see BasePage.setFilterObj). All fields are
 * optional; their meaning is agreed between the caller and the page.
 */
public class FilterObj {
    private Object mTag;
    private int mFlag;
    private int mAction;
    private int mPosition;
    private int mType;
    private String mKey;

    public FilterObj() {
    }

    public FilterObj(int flag) {
        mFlag = flag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }
}

/*
 * Holds one entry of the page stack: its cfg position, its main position, its module name, view
 * and page. The main position stays -1 when the three-argument constructor is used, and the module
 * name stays null until setModuleName is called.
 */
package com.ellaza.android.model;

import android.view.View;

/**
 * 可以pop/push的Object
 */
public class PageObject {
    private int mPosition;
    private int mMainPosition = -1;
    private String mModuleName = null;
    private View mView;
    private BasePage mBasePage;

    public PageObject(int cfgPosition, int mainPosition, View view, BasePage t) {
        mPosition = cfgPosition;
        mMainPosition = mainPosition;
        mView = view;
        mBasePage = t;
    }

    public PageObject(int cfgPosition, View view, BasePage t) {
        mPosition = cfgPosition;
        mView = view;
        mBasePage = t;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public View getView() {
        return mView;
    }

    public BasePage getPage() {
        return mBasePage;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getMainPosition() {
        return mMainPosition;
    }

    /**
     * Call this once per object, because onDestroy runs on mBasePage before it is cleared.
     * Afterwards getView and getPage return null.
     */
    public void destroy() {
        mBasePage.onDestroy();
        mView = null;
        mBasePage = null;
        mModuleName = null;
    }

}

/*
 * Lets a screen manager find Activity views and build a PageObject for a module and position. It
 * also gives access to the Context, the screen index, the ViewInterface, an animation resource id
 * and the root view id.
 */
package com.ellaza.android.model;

import android.content.Context;
import android.view.View;

public interface ViewManagerInterface {

    /**
     * 获得Activity view
     * 
     * @param id
     * @return View
     */
    public View findView(int id);

    public PageObject createPage(String moduleName, int position);
    
    public Context getContext();
    
    public void setScreenIndex(int screenIndex);
    
    public int getScreenIndex();

    public ViewInterface getViewInterface();
    
    public int getAnimatorResId();
    
    public int getRootViewId();
}

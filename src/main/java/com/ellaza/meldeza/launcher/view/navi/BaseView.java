/*
 * Base for navigation views. Each constructor takes the shared NaviManager and then calls the
 * subclass's initView, so mNaviManager is already set when initView runs, but the subclass's own
 * fields are not yet initialised.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

public abstract class BaseView extends ScaleLinearLayout implements
        MapObserver {
	public NaviManager mNaviManager;
	/**
	 * Stays null until setBasePage is called.
	 */
	public BasePage mBasePage;
	
	public BaseView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mNaviManager = NaviManager.getNaviManager();
		initView(context);
	}
	public BaseView(Context context) {
		super(context);
		mNaviManager = NaviManager.getNaviManager();
		initView(context);
	}
	
	public void setBasePage(BasePage basePage) {
		this.mBasePage = basePage;
	}
	
	public abstract void initView(Context context);
	
	
}

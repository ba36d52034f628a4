/*
 * Abstract base for page views: the constructor stores the context and builds the root view
 * through the subclass's initView, getBaseView returns it, and the lifecycle hooks are empty
 * defaults.
 */
package com.ellaza.meldeza.launcher.view.userpage.base;

import android.content.Context;
import android.view.View;

/**
 * 
 * 基本页面的父类，包含基本页面的生命周期
 */
public abstract class BasePageView {

	public Context mContext;
	private View mView;

	public BasePageView(Context context) {
		this.mContext = context;
		// initView runs before any subclass field initializers, so subclass fields with
		// initializers are still default or null inside it.
		mView = initView();
	}
	
	/**
	 * 获得基本View
	 */
	public View getBaseView(){
		return mView;
	} 

	/**
	 * 在调用getBaseView()方法之前获得页面根布局
	 */
	public abstract View initView();

	/**
	 * 
	 * 初始化自己页面数据.多数需要子页面或者由子页面调用
	 */
	public void loadingPageData(){
		
	}
	
	public void init(){
		
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void destroy() {

	}

}

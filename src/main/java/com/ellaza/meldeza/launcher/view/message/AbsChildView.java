package com.ellaza.meldeza.launcher.view.message;

import android.view.View;

/**
 *  消息抽象类
 */
public abstract class AbsChildView{
	 
	/**
	 * 初始化页面
	 * @return
	 */
	public abstract View initView();
	
	/**
	 * 加载数据
	 */
	public abstract void loadingPageData();
	/**
	 * 退出操作
	 */
	public abstract void destroy();
}

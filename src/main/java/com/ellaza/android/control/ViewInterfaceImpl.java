/*
 * Implements ViewInterface for one screen by delegating to its own PageShowManager. The showPage,
 * showPrevious, showJumpPrevious and showJumpFirstPage overloads fill in defaults and each ends in
 * a single PageShowManager call. Forward shows default to screen position -1, no filter, no
 * clearing and push-left animations; backward moves default to push-right animations. Queries read
 * the page stack through getPageManager, and lifecycle calls forward to that stack. onRelease
 * nulls the manager, so no other method may be called after it.
 */
package com.ellaza.android.control;

import android.view.animation.Animation;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ViewInterface;
import com.ellaza.android.model.ViewManagerInterface;

import java.util.ArrayList;

/**
 * 实现类 实现各种逻辑处理<br>
 * 
 */
public class ViewInterfaceImpl implements ViewInterface {

	/**
	 * Set by ViewBaseManager to this object's slot index; 0 until then.
	 */
	private int mScreenIndex = 0;
	
	public ViewInterfaceImpl(ViewManagerInterface aViewManagerInterface) {
		// Each screen gets its own PageShowManager and, through it, its own page stack.
		pageShowManager = new PageShowManager(aViewManagerInterface);
	}
	
	@Override
	public int getScreenIndex() {
		return mScreenIndex;
	}
	
	@Override
	public void setScreenIndex(int aScreenIndex) {
		mScreenIndex = aScreenIndex;
	}
	
	private PageShowManager pageShowManager;

	@Override
	public void showPage(String aModuleName, int index) {
		showPage(aModuleName, index, null);
	}

	@Override
	public void showPage(String aModuleName, int index, FilterObj filter) {
		// A screen position of -1 lets startViewAnimator use the leaving page's own view position.
		showPage(-1, aModuleName, index, filter);
	}

	@Override
	public void showPage(int position, String aModuleName, int index, FilterObj filter) {
		showPage(position, aModuleName, index, filter, MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void showPage(int position, String aModuleName, int index, FilterObj filter,
			Animation in, Animation out) {
		// Defaults to not clearing the stack.
		showPage(position, aModuleName, index, filter, false, in, out);
	}

	@Override
	public void showPage(int position, String aModuleName, int index, FilterObj filter,
			boolean isClearPage) {
		showPage(position, aModuleName, index, filter, isClearPage, MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void showPage(int position, String aModuleName, int index, FilterObj filter,
			boolean isClearPage,Animation in, Animation out) {
		// isClearPage moves to the last argument in PageShowManager's parameter order.
		pageShowManager.showPage(position, aModuleName, index, filter, in, out, isClearPage);
	}

	@Override
	public void pushPage(PageObject newPage, int position, FilterObj filter) {
		// The pushPage overloads change the stack without animation or page callbacks.
		pageShowManager.pushPage(newPage, position, filter);
	}

	@Override
	public PageObject pushPage(String aModuleName, int position, int flag, FilterObj filter) {
		return pageShowManager.pushPage(aModuleName, position, flag, filter);
	}

	@Override
	public void showPrevious() {
		showPrevious(null);
	}

	@Override
	public void showPrevious(FilterObj filter) {
		// Goes back to the page below the current one; it does nothing if the current page is at
		// the bottom of the stack.
		showPrevious(-1, filter);
	}

	@Override
	public void showPrevious(int position, FilterObj filter) {
		showPrevious(position, filter, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void showPrevious(int position, FilterObj filter, Animation in,
			Animation out) {
		pageShowManager.showPrevious(position, filter, in, out);
	}


	@Override
	public void showJumpPrevious(int flag, String aModuleName, int index,
			FilterObj filter) {
		showJumpPrevious(flag, aModuleName, index, filter, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	@Override
	public void showJumpPrevious(int flag, String aModuleName, int index, FilterObj filter,
			Animation in, Animation out) {
		// The flag argument is used as the screen position, and isToFirstPage is false for the
		// stack lookup.
		showJumpPage(flag, aModuleName, index, filter, in, out, false);
	}	
	
	@Override
	public void showJumpFirstPage(int position,
			String aModuleName, int index, FilterObj filter) {
		showJumpFirstPage(position, aModuleName, index, filter, MAnimation.push_right_in, MAnimation.push_right_out);
	}
		
	@Override
	public void showJumpFirstPage(int position,
			String aModuleName, int index, FilterObj filter, Animation in,
			Animation out) {
		// Same as showJumpPrevious, except that isToFirstPage is passed as true to the stack
		// lookup.
		showJumpPage(position, aModuleName, index, filter, in, out, true);
	}
	
	private void showJumpPage(int position, String aModuleName, int index,
			FilterObj filter, Animation in, Animation out, boolean isToFirstPage) {
		// If the target is not in the stack, PageShowManager falls back to a forward showPage.
		pageShowManager.showJumpPage(position, aModuleName, index, filter, in, out, isToFirstPage);
	}
	

	@Override
	public int getCurrentPageIndex() {
		return pageShowManager.getPageManager().getCurrentPageIndex();
	}
	
	@Override
	public String getCurrentModuleName() {
		// Reads the module name from the current page object, so it needs a current page on the
		// stack.
		return pageShowManager.getPageManager().getCurrentPageObj().getModuleName();
	}
	
	@Override
	public int getCurrentPagePosition() {
		return pageShowManager.getPageManager().getCurrentPagePosition();
	}

	@Override
	public PageObject getCurrentPageObj() {
		return pageShowManager.getPageManager().getCurrentPageObj();
	}

	@Override
	public PageObject getPageObjByPos(String aModuleName, int position) {
		return pageShowManager.getPageManager().getPageObjByPos(aModuleName, position);
	}
	
	@Override
	public ArrayList<PageObject> getPages() {
		return pageShowManager.getPageManager().getPages();
	}

	/**
	 * 获取屏幕宽度。
	 * 
	 * @return
	 */
	@Override
	public int getScreenWidth() {
		// 需要继承类来实现
		return 0;
	}

	/**
	 * 获取屏幕高度。
	 * 
	 * @return
	 */
	@Override
	public int getScreenHeight() {
		// 需要继承类来实现
		return 0;
	}

	/**
	 * 是否可以退出。
	 * 
	 * @return
	 */
	@Override
	public boolean canExit() {
		// 可以退出的。
		return true;
	}

	@Override
	public void onRelease() {
		// Releases the page stack and animator, then drops the manager.
		pageShowManager.onRelease();
		pageShowManager = null;
	}

	@Override
	public boolean isShowingPage() {
		// True from the start of a switch until its animation ends, plus any configured delay.
		return pageShowManager.isShowingPage();
	}
	

	@Override
	public void popCurrentPage() {
		// Ignored while a switch is animating or when the stack is empty.
		pageShowManager.popCurrentPage();
	}

	/**
	 * 在onResume的时候调用此函数
	 */
	public void onResume() {
		// onResume, onPause and onRestart are called by ViewBaseManager only for the slot of the
		// matching screen index.
		pageShowManager.getPageManager().onResume();
	}
	/**
	 * 在onPause的时候调用此函数
	 */
	public void onPause(){
		pageShowManager.getPageManager().onPause();
	}
	/**
	 * 在onRestart的时候调用此函数
	 */
	public void onRestart() {
		pageShowManager.getPageManager().onRestart();
	}

	@Override
	public void sendToPage(String aModuleName, int position, int code, Object obj) {
		// Delivers only to the first matching page; see PageShowManager.sendToPage.
		pageShowManager.sendToPage(aModuleName, position, code, obj);
	}
}

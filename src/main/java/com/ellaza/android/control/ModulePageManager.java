/*
 * Tracks a navigation stack of page objects together with a separate cache of pages that stay
 * alive after they leave the stack. Pushing a page caches it unless it is flagged for destruction,
 * inserts it just above the current index and makes it current. Popping or clearing removes pages
 * above the chosen index and destroys only those not held in the cache. Lookups match on module
 * name and view position, scanning from the newest entry unless the oldest is requested. The host
 * forwards lifecycle events through onResume, onPause, onRestart and onRelease, and onRelease
 * calls onDestroy on stacked and cached pages alike.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;

import java.util.ArrayList;

/**
 * A class ModulePageManager.
 * 
 */
public class ModulePageManager {

	/** 栈的对象集合（类型为：页面基类） */
	private ArrayList<PageObject> mPageHistorys = new ArrayList<PageObject>();
	/** 缓存页面的集合 */
	private ArrayList<PageObject> mPageCache = new ArrayList<PageObject>();
	/** 当前页面索引 */
	private int mCurrentPageIndex = -1;

	/**
	 * Caches the page only when it and its page are non-null, it is not flagged for destruction
	 * and no equal entry is cached yet; every call then purges flagged entries, so a page flagged
	 * after it was cached is dropped here.
	 */
	private void addPageCache(PageObject newPage) {
		if(newPage != null && newPage.getPage() != null && !newPage.getPage().destoryFlag() && !hasCached(newPage)){
			mPageCache.add(newPage);
		}
		clearPageCache();
		printAllCachePage();
	}
	
	private void clearPageCache() {
		// Walks backwards so that removing an entry does not shift the ones still to be checked;
		// each removed entry is also destroyed.
		for (int i = mPageCache.size() - 1; i >= 0; i--) {
			if (mPageCache.get(i).getPage().destoryFlag()) {
				PageObject pageObject = mPageCache.remove(i);
				pageObject.destroy();
			}
		}
	}
	
	/**
	 * Removes every entry identical to the page, not just the first, and does not destroy it.
	 */
	private void removePageCache(PageObject page) {
		for (int i = mPageCache.size() - 1; i >= 0; i--) {
			if (mPageCache.get(i) == page) {
				mPageCache.remove(i);
			}
		}
	}
	
	/**
	 * Calls onDestroy on each cached page but leaves the list itself unchanged.
	 */
	private void releasePageCache() {
		for (PageObject pageObj:mPageCache) {
			pageObj.getPage().onDestroy();
		}
	}
	
	private boolean hasCached(PageObject page){
		// ArrayList.contains uses equals, so the result depends on how PageObject defines
		// equality.
		boolean cacheFlag = mPageCache.contains(page);
		return cacheFlag;
	}
	
	/**
	 * A null module name matches only entries whose module name is also null, through the
	 * reference check; the page's view position must equal position.
	 */
	public PageObject getCachedPage(String aModuleName, int position){
		PageObject page = null;
		final int size = mPageCache.size();
		for (int i = size - 1; i >= 0; i--) {
			// Module names are compared by value, and the newest cached match wins. Returns
			// null when nothing matches.
			if ((aModuleName == mPageCache.get(i).getModuleName()
					|| (aModuleName != null && aModuleName.equals(mPageCache.get(i).getModuleName())))
					&& mPageCache.get(i).getPage().getMyViewPosition() == position) {
				page = mPageCache.get(i);
				break;
			}
		}
		return page;
	}
	
	/**
	 * 将页面对象压入堆栈.
	 * 
	 * @param newPage
	 *            the new page
	 */
	public void pushPage(PageObject newPage, int flag,FilterObj filter) {
		
		addPageCache(newPage);
		// The page goes right above the current one, not at the end: with A,B,C and current index
		// 0, pushing D gives A,D,B,C with current index 1, and pages above are not removed.
		mCurrentPageIndex++;
		mPageHistorys.add(mCurrentPageIndex, newPage);
		// Only the very first page gets its filter and appear callbacks here; later pushes do not
		// make these calls.
		if (mPageHistorys.size() == 1) {
			newPage.getPage().setFilterObj(flag,filter);
			newPage.getPage().viewWillAppear(flag);
			newPage.getPage().viewDidAppear(flag);
		}
	}
	/**
	 * 将页面指定位置.
	 * @param index
	 * @param newPage
	 * @param filter
	 */
	public void pushPage(int index,PageObject newPage,int flag,FilterObj filter) {
		
		addPageCache(newPage);
		// index must lie between 0 and the stack size, or ArrayList.add throws
		// IndexOutOfBoundsException; the new page becomes current wherever the previous current
		// page was.
		mPageHistorys.add(index, newPage);
		final int size = mPageHistorys.size();
		mCurrentPageIndex = index;
		if (size == 1) {
			newPage.getPage().setFilterObj(flag,filter);
			newPage.getPage().viewWillAppear(flag);
			newPage.getPage().viewDidAppear(flag);
		}
	}

	/**
	 * 弹出页面.
	 */
	public void popPage(PageObject pageObject) {
		// pageObject must not be null, because its page is dereferenced for the log.
		LogUtil.E("popPage pageObject = " + pageObject.getPage().toString());
		PageObject pageObj = null;
		final int size = mPageHistorys.size();
		boolean findFlag = false;
		// Scans from the top: pages above the target are removed and destroyed unless cached, and
		// the target is removed without being destroyed. For A,B,C,D, popping C destroys D,
		// removes C and sets the current index to 1.
		for (int i = size - 1; i >= 0; i--) {
			pageObj = mPageHistorys.get(i);
			if (findFlag == false && pageObj == pageObject) {
				mPageHistorys.remove(i);
				findFlag = true;
				mCurrentPageIndex = i - 1;
			} else if (findFlag == false) {
				mPageHistorys.remove(i);
				if(!hasCached(pageObj)){
					pageObj.destroy();
				}
			}
		}

		printAllPage();
	}

	/**
	 * 弹出页面.
	 */
	public PageObject popPage(int pageIndex) {
		LogUtil.E("popPage pageIndex = " + pageIndex);
		LogUtil.E("popPage mCurrentPageIndex = " + mCurrentPageIndex);
		PageObject pageObject = null;
		// With A,B,C,D and pageIndex 1, the current index becomes 1, clearPage drops D and C, and
		// B is returned; an out-of-range index returns null and leaves the stack as it is.
		if (pageIndex > -1 && pageIndex < mPageHistorys.size()) {

			mCurrentPageIndex = pageIndex;
			pageObject = mPageHistorys.get(mCurrentPageIndex);
			clearPage();
		} 
		return pageObject;
	}
	
	/**
	 * 如果前面有首页，则返回到首页
	 */
	public void getMainPageToFirst() {
		PageObject pageObj = null;
		final int size = mPageHistorys.size();
		// Picks the topmost page that reports itself as a main page; pages above it stay in the
		// stack until clearPage runs, and nothing changes if none is found.
		for (int i = size - 1; i >= 0; i--) {
			pageObj = mPageHistorys.get(i);
			if(pageObj.getPage().isMainPage()){
				setCurrentPageIndex(i);
				break;
			}
		}
	}

	/**
	 * 设置当前显示的页面索引.
	 * 
	 * @param index
	 *            the new current page index
	 */
	public void setCurrentPageIndex(int index) {
		// Out-of-range values are ignored silently.
		if (index > -1 && index < mPageHistorys.size()) {
			mCurrentPageIndex = index;
		}
	}

	/**
	 * 清空当前页面之后的所有页面.
	 */
	public void clearPage() {
		final int size = mPageHistorys.size();
		PageObject pageObj = null, currPageObj = null;
		// Removes from the top down to just above the current index, so a current index of -1
		// empties the stack; cached pages leave the stack but stay alive.
		for (int i = size - 1; i > mCurrentPageIndex; i--) {
			pageObj = mPageHistorys.get(i);
			mPageHistorys.remove(i);
			if(mCurrentPageIndex != i) {
				if(!hasCached(pageObj)){
					LogUtil.E("  destroy page = " + pageObj.getPage().toString());
					pageObj.destroy();
				}
			} else {
				currPageObj = pageObj;
			}
		}
		
		if (null != currPageObj) {

			mPageHistorys.add(currPageObj);
			mCurrentPageIndex = mPageHistorys.size() - 1;
		}
		// Shrinks the backing array's capacity to the remaining size.
		mPageHistorys.trimToSize();
		LogUtil.E("clearPage");
		printAllPage();
	}

	/**
	 * 打印出来
	 */
	private void printAllPage() {
		LogUtil.E("mPageHistorys.size = " + mPageHistorys.size());
		LogUtil.E("mPageHistorys.mCurrentPageIndex = " + mCurrentPageIndex);
		LogUtil.E("{");
		for (PageObject pageObj:mPageHistorys) {
			LogUtil.E("  moduleName = " +pageObj.getModuleName()+"  viewPosition = " + pageObj.getPage().getMyViewPosition() + " page = "
					+ pageObj.getPage().toString());
		}
		LogUtil.E("}");
		LogUtil.E("---------------------------------------------------------------------");
	}
	
	/**
	 * 打印出来
	 */
	private void printAllCachePage() {
		LogUtil.E("mPageCache.size = " + mPageCache.size());
		LogUtil.E("{");
		for (PageObject pageObj:mPageCache) {
			LogUtil.E("  moduleName = " +pageObj.getModuleName()+"  viewPosition = " + pageObj.getPage().getMyViewPosition() + " page = "
					+ pageObj.getPage().toString());
		}
		LogUtil.E("}");
		LogUtil.E("---------------------------------------------------------------------");
	}

	/**
	 * 得到当前页面的索引.
	 * 
	 * @return the current page index
	 */
	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}
	
	/**
	 * 得到指定页面的索引.
	 *
	 * @param pageObject the object
	 * @return the page index
	 */
	public int getPageIndex(PageObject pageObject) {
		return mPageHistorys.indexOf(pageObject);
	}
	
	
	/**
	 * 得到当前页面的viewPositon值.
	 *
	 * @return the current page viewPositon
	 */
	public int getCurrentPagePosition(){
	    PageObject pageObj = getCurrentPageObj();
		// -1 signals that there is no current page.
		return pageObj != null ? pageObj.getPage().getMyViewPosition() : -1;
	}
	
	/**
	 * 得到当前的页面对象
	 * 
	 * @return
	 */
	public PageObject getCurrentPageObj() {
		if (mCurrentPageIndex > -1 && mCurrentPageIndex < mPageHistorys.size())
			return mPageHistorys.get(mCurrentPageIndex);
		else
			return null;
	}

	/**
	 * 通过页面的viewPositon值得到该页面对象.
	 *
	 * @param position 当前页面的viewPositon值
	 * @return the page object, or null
	 */
	public PageObject getPageObjByPos(String aModuleName, int position){
		// Returns the topmost stack entry matching both module name (null matches null) and view
		// position, or null.
		PageObject pageObj = null;
		final int size = mPageHistorys.size();
		for (int i = size - 1; i >= 0; i--) {
			pageObj = mPageHistorys.get(i);
			if ((aModuleName == pageObj.getModuleName()
					|| (aModuleName != null && aModuleName.equals(pageObj.getModuleName())))
					&& pageObj.getPage().getMyViewPosition() == position) {
				return pageObj;
			}
		}
		
		return null;
	}

	/**
	 * 通过页面索引得到该页面对象.
	 *
	 * @param index the index
	 * @return the page object, or null
	 */
	public PageObject getPageObjByIndex(int index){
		return index > -1 && index < mPageHistorys.size() ? mPageHistorys.get(index) : null;
	}
	
	/**
	 * 通过页面的viewPositon值得到当前page在栈中的索引值.
	 *
	 * @param position            the position
	 * @param isToFirstPage            从最早期的page开始查询
	 * @return the page index, or -1
	 */
	public int getPageIndexByPosition(String aModuleName, int position, boolean isToFirstPage){
		int pageIndex = -1;
		
		final int size = mPageHistorys.size();
		// true returns the oldest match from the bottom and false the newest from the top: with
		// positions 5,7,5 under one module name, position 5 gives 0 or 2.
		if(isToFirstPage){
			for (int i = 0; i < size; i++) {
				if ((aModuleName == mPageHistorys.get(i).getModuleName()
						|| (aModuleName != null && aModuleName.equals(mPageHistorys.get(i).getModuleName())))
						&& mPageHistorys.get(i).getPage().getMyViewPosition() == position) {
					pageIndex = i;
					return pageIndex;
				}
			}
		}else{
			for (int i = size - 1; i >= 0; i--) {
				if ((aModuleName == mPageHistorys.get(i).getModuleName()
						|| (aModuleName != null && aModuleName.equals(mPageHistorys.get(i).getModuleName())))
						&& mPageHistorys.get(i).getPage().getMyViewPosition() == position) {
					pageIndex = i;
					break;
				}
			}
		}
		
		return pageIndex;
	}
	/**
	 * 返回所有的页面对象.
	 * 
	 * @return
	 */
	public ArrayList<PageObject> getPages() {
		// Returns the live list, so changes made by the caller alter this manager's stack
		// directly.
		return mPageHistorys;
	}

	/**
	 * 返回当前堆栈的个数.
	 * 
	 * @return
	 */
	public int getPagesNum() {
		return mPageHistorys.size();
	}
	
	/**
	 * Calls onResume on the current page.
	 */
	public void onResume() {
		PageObject pageObj = getCurrentPageObj();
		// Only the current page is resumed, while onPause and onRestart reach every stacked page.
		if (null != pageObj) {
			pageObj.getPage().onResume();
		}
	}

	/**
	 * Calls onPause on every page in the stack.
	 */
	public void onPause() {
		for (PageObject pageObj:mPageHistorys) {
			pageObj.getPage().onPause();
		}
	}
	
	/**
	 * Calls onRestart on every page in the stack.
	 */
	public void onRestart(){
		for (PageObject pageObj:mPageHistorys) {
			pageObj.getPage().onRestart();
		}
	}
	
	/**
	 * Destroys all pages in the stack and in the cache.
	 */
	public void onRelease() {
		// Stacked pages are taken out of the cache first so releasePageCache does not call
		// onDestroy on them a second time; neither list is emptied afterwards.
		for (PageObject pageObj:mPageHistorys) {
			if(hasCached(pageObj)){
				removePageCache(pageObj);
			} 
			pageObj.getPage().onDestroy();
		}
		releasePageCache();
	}

}

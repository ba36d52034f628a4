/*
 * Keeps a navigation stack of page objects plus a cache of pages that survive removal from the
 * stack, and identifies pages only by view position. New pages are cached unless flagged for
 * destruction and are inserted just above the current index. popPage and clearPage trim everything
 * above the chosen page and destroy only uncached pages. Lookups scan from the newest entry unless
 * the oldest match is requested. Host lifecycle events reach the current page or every stacked
 * page, and onRelease calls onDestroy on stacked and cached pages.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;

import java.util.ArrayList;

/**
 * A class PageManager.
 * 
 */
public class PageManager {

	/** 栈的对象集合（类型为：页面基类） */
	private ArrayList<PageObject> mPageHistorys = new ArrayList<PageObject>();
	/** 缓存页面的集合 */
	private ArrayList<PageObject> mPageCache = new ArrayList<PageObject>();
	
	
	/** 当前页面索引 */
	private int mCurrentPageIndex = -1;

	/**
	 * A page enters the cache once, only if it is non-null and not flagged for destruction; the
	 * purge that follows runs even when nothing was added.
	 */
	private void addPageCache(PageObject newPage) {
		if(newPage != null && newPage.getPage() != null && !newPage.getPage().destoryFlag() && !hasCached(newPage)){
			mPageCache.add(newPage);
		}
		clearPageCache();
		printAllCachePage();
	}
	
	private void clearPageCache() {
		// Iterates from the end so removals do not skip entries; flagged pages are removed and
		// destroyed.
		for (int i = mPageCache.size() - 1; i >= 0; i--) {
			if (mPageCache.get(i).getPage().destoryFlag()) {
				PageObject pageObject = mPageCache.remove(i);
				pageObject.destroy();
			}
		}
	}
	
	/**
	 * Compares by reference and removes all identical entries without destroying them.
	 */
	private void removePageCache(PageObject page) {
		for (int i = mPageCache.size() - 1; i >= 0; i--) {
			if (mPageCache.get(i) == page) {
				mPageCache.remove(i);
			}
		}
	}
	
	private void releasePageCache() {
		for (PageObject pageObj:mPageCache) {
			pageObj.getPage().onDestroy();
		}
	}
	
	/**
	 * Relies on equals through ArrayList.contains.
	 */
	private boolean hasCached(PageObject page){
		boolean cacheFlag = mPageCache.contains(page);
		return cacheFlag;
	}
	
	/**
	 * Returns the newest cached page with a matching view position, or null; only the position is
	 * compared.
	 */
	public PageObject getCachedPage(int position){
		PageObject page = null;
		final int size = mPageCache.size();
		for (int i = size - 1; i >= 0; i--) {
			if (mPageCache.get(i).getPage().getMyViewPosition() == position) {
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
		// Inserts above the current page, shifting any later pages up: with X,Y and current index
		// 0, pushing Z gives X,Z,Y and current index 1.
		mCurrentPageIndex++;
		mPageHistorys.add(mCurrentPageIndex, newPage);
		// Filter and appear callbacks are made here only when the stack held no page before.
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
		// An index outside 0 to size makes ArrayList.add throw; the inserted page becomes current.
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
		// A null argument fails here on the log line.
		LogUtil.E("popPage pageObject = " + pageObject.getPage().toString());
		PageObject pageObj = null;
		final int size = mPageHistorys.size();
		boolean findFlag = false;
		// From the top down, pages above the target are removed and destroyed unless cached; the
		// target is removed intact and the page below it becomes current, so popping Y from X,Y,Z
		// leaves X with current index 0.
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
		// Valid indexes make that page current and drop all pages above it through clearPage;
		// other values return null and change nothing.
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
		// Moves the current index to the topmost main page without removing the pages above it.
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
		// Ignores indexes outside the stack.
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
		// Stops just above the current index, so only pages above it leave the stack; with a
		// current index of -1 the stack is emptied.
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
		// Releases unused capacity in the backing array.
		mPageHistorys.trimToSize();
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
			// Skips null entries instead of failing on them.
			if(pageObj != null) {
			    LogUtil.E("  viewPosition = " + pageObj.getPage().getMyViewPosition() + " page = " + pageObj.getPage().toString());
			}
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
			LogUtil.E("  viewPosition = " + pageObj.getPage().getMyViewPosition() + " page = "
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
		// Yields -1 when there is no current page.
		return pageObj != null ? pageObj.getPage().getMyViewPosition() : -1;
	}
	
	/**
	 * 得到当前的页面对象
	 * 
	 * @return
	 */
	public PageObject getCurrentPageObj() {
		if (mCurrentPageIndex >= 0 && mCurrentPageIndex < mPageHistorys.size())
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
	public PageObject getPageObjByPos(int position){
		PageObject pageObj = null;
		final int size = mPageHistorys.size();
		for (int i = size - 1; i >= 0; i--) {
			pageObj = mPageHistorys.get(i);
			// The topmost page with this view position wins.
			if (pageObj.getPage().getMyViewPosition() == position) {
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
	public int getPageIndexByPosition(int position, boolean isToFirstPage){
		int pageIndex = -1;
		
		final int size = mPageHistorys.size();
		// true returns the oldest match and false the newest; for positions 2,4,2, position 2
		// yields 0 or 2, and no match yields -1.
		if(isToFirstPage){
			for (int i = 0; i < size; i++) {
				if (mPageHistorys.get(i).getPage().getMyViewPosition() == position) {
					pageIndex = i;
					return pageIndex;
				}
			}
		}else{
			for (int i = size - 1; i >= 0; i--) {
				if (mPageHistorys.get(i).getPage().getMyViewPosition() == position) {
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
		// The live list is returned, so caller edits change the stack.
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
		// Only the current page is resumed.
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
		// Cached stacked pages are dropped from the cache first so they are not given onDestroy
		// again by releasePageCache; the lists stay filled afterwards.
		for (PageObject pageObj:mPageHistorys) {
			if(hasCached(pageObj)){
				removePageCache(pageObj);
			} 
			pageObj.getPage().onDestroy();
		}
		releasePageCache();
	}

}

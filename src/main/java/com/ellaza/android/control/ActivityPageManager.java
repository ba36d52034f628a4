package com.ellaza.android.control;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;

/**
 * Page history of AppBaseActivity, on PageManager's stack and cache. Showing a page puts it just
 * above the current one (a page already in the history is moved there, so each page is in it
 * once); going back only lowers the current index; afterAnimation, called when the transition
 * has ended, drops the entries above the current one. Dropped pages are destroyed unless their
 * destoryFlag() is false: those stay in the cache and findPage returns them again.
 */
public class ActivityPageManager extends PageManager {

	/**
	 * Puts the page above the current one and makes it current. viewPosition is the position
	 * of the page it is entered from; the first page of an empty history is shown at once.
	 */
	public void addPage(PageObject page, int viewPosition, FilterObj filter) {
		int old = getPageIndex(page);
		int current = getCurrentPageIndex();
		if (old != -1 && old == current) {
			return;
		}
		if (old != -1) {
			getPages().remove(old);
			if (old < current) {
				setCurrentPageIndex(current - 1);
			}
		}
		pushPage(page, viewPosition, filter);
	}

	/**
	 * The page shown under this id: the one in the history, else a kept one, else null.
	 */
	public PageObject findPage(int pageId) {
		PageObject page = getPageObjByPos(pageId);
		return page != null ? page : getCachedPage(pageId);
	}

	/**
	 * Index of the page with this view position among the entries below the current one,
	 * the oldest one if fromFirst, else the nearest; -1 if there is none.
	 */
	public int findPreviousPosition(int position, boolean fromFirst) {
		int below = Math.min(getCurrentPageIndex(), size());
		for (int n = 0; n < below; n++) {
			int i = fromFirst ? n : below - 1 - n;
			if (getPageAt(i).getPage().getMyViewPosition() == position) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the entry at index out of the history. The current page stays current; if it is
	 * the one removed, the index is left as it is, so showPrevious goes to the page below it.
	 */
	public void removePage(int index) {
		if (index < 0 || index >= size()) {
			return;
		}
		PageObject page = getPages().remove(index);
		int current = getCurrentPageIndex();
		if (index < current) {
			setCurrentPageIndex(current - 1);
		}
		// Kept (cached) pages and pages still in the history are not destroyed.
		if (page.getPage() != null && !getPages().contains(page)
				&& getCachedPage(page.getPage().getMyViewPosition()) != page) {
			page.destroy();
		}
	}

	/**
	 * Resets the history to the main page (or to the first page if there is none): it becomes
	 * current, and the entries above it are dropped after the next transition.
	 */
	public void clearHistory() {
		getMainPageToFirst();
		PageObject current = getCurrentPage();
		if (current == null || !current.getPage().isMainPage()) {
			setCurrentPageIndex(0);
		}
	}

	/** Drops the entries above the current page once a transition has ended. */
	public void afterAnimation() {
		clearPage();
	}

	public PageObject getCurrentPage() {
		return getCurrentPageObj();
	}

	public PageObject getPageAt(int index) {
		return getPageObjByIndex(index);
	}

	public PageObject getPageByPos(int position) {
		return getPageObjByPos(position);
	}

	public int getCurrentIndex() {
		return getCurrentPageIndex();
	}

	public void setCurrentIndex(int index) {
		setCurrentPageIndex(index);
	}

	public int size() {
		return getPagesNum();
	}
}

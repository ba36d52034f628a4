/*
 * Switches the pages shown on one screen. It keeps a page stack in a ModulePageManager, creates
 * pages through the ViewManagerInterface, and drives an MViewAnimator that animates the leaving
 * and arriving pages. showPage, showPrevious and showJumpPage each claim the isShowingPage busy
 * flag through canShowingPage, update the stack, then call startViewAnimator. startViewAnimator
 * fires the will-appear and will-disappear callbacks and hands both pages to the animator. When
 * the animator reports the end, animationListener fires the did-appear and did-disappear
 * callbacks, clears pages and releases the flag, so a new switch or pop is accepted only after the
 * previous animation has finished.
 */
package com.ellaza.android.control;

import android.os.Handler;
import android.view.animation.Animation;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ViewManagerInterface;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.android.widget.MViewAnimator;

public class PageShowManager {
	/**
	 * Looked up lazily by getAnimator on the first animated switch and cached; removeAllViews and
	 * null in onRelease.
	 */
	private MViewAnimator mViewAnimator = null;
	
	/**
	 * Page stack for this screen only; set to null by onRelease, after which no other method of
	 * this class may be called.
	 */
	private ModulePageManager pageManager = null;
	
	/**
	 * Supplies new pages, the animator's resource id and the view lookup used to find the
	 * animator.
	 */
	private ViewManagerInterface mViewManager;

	// 是否正在切换页面
	private boolean isShowingPage;
	
	/**
	 * 构造函数。
	 * 
	 * @param aViewManagerInterface
	 */
	public PageShowManager(ViewManagerInterface aViewManagerInterface) {
		pageManager = new ModulePageManager();
		mViewManager = aViewManagerInterface;
	}

	/**
	 * 创建新页面。
	 * 
	 * @param aModuleName
	 * @param index
	 * @return PageObject
	 */
	public PageObject createPage(String aModuleName, int index) {
		return mViewManager.createPage(aModuleName, index);
	}

	public int getAnimatorResId() {
		return mViewManager.getAnimatorResId();
	}

	public ModulePageManager getPageManager() {
		return pageManager;
	}

	/**
	 * 获取MViewAnimator实例
	 * 
	 * @return
	 */
	private MViewAnimator getAnimator() {
		if (mViewAnimator == null) {
			// The view found under getAnimatorResId must be an MViewAnimator. Any other type fails
			// this cast, and a missing view is reported just below.
			mViewAnimator = (MViewAnimator) mViewManager.findView(getAnimatorResId());
			if (mViewAnimator == null) {
				throw new IllegalArgumentException("the ViewAnimator is null, "
						+ "the layout must contain com.ellaza.android.widget.MViewAnimator.");
			}
			mViewAnimator.setDoMySelf(true);
			// Registering the listener here is what lets onAnimationEnd run; without it
			// isShowingPage would stay true after the first switch and block every later one.
			mViewAnimator.setOnAnimatorHelperListener(animationListener);
		}
		return mViewAnimator;
	}

	/**
	 * 入栈
	 * @param newPage
	 * @param position
	 */
	public void pushPage(PageObject newPage, int position, FilterObj filter) {
		// Pushes a ready page straight onto the stack, with no busy check, no callbacks and no
		// animation.
		pageManager.pushPage(newPage, position, filter);
	}

	/**
	 * Reuses a cached page for the module and position, or creates one, and pushes it only if it
	 * differs from the current page. For example, if the current page is module "A" at position 2,
	 * then ("A", 2) returns the page without pushing, while ("B", 2) or ("A", 3) pushes it. The
	 * page is returned in either case.
	 */
	public PageObject pushPage(String aModuleName, int position, int flag, FilterObj filter) {
		// 优先使用缓存的页面
		PageObject temPage = pageManager.getCachedPage(aModuleName, position);

		if(temPage == null) {
			temPage = createPage(aModuleName, position);
		}

		/**入栈的条件是:
		 * 1.当前页面的位置不是要显示的位置。
		 * 2.位置相同，但模块名不同。
		**/
		if(position != pageManager.getCurrentPagePosition()) {
			LogUtil.E("getCurrentPagePosition:" + position);
			pageManager.pushPage(temPage, flag, filter);
		} else if (!aModuleName.equals(pageManager.getCurrentPageObj().getModuleName())) {
			LogUtil.E("aModuleName:" + aModuleName);
			pageManager.pushPage(temPage, flag, filter);
		}

		return temPage;
	}
	
	/**
	 * 出栈
	 */
	public void popCurrentPage() {
		// 正在显示页面，不允许操作后退页面操作
		if(isShowingPage()) {
			// A pop is refused while an animation runs, so the stack does not change under the
			// animator.
			LogUtil.E("page is showing now");
			return;
		}
		// do not need to clear page
		if (pageManager.getPagesNum() < 1) {
			LogUtil.E("do not need to clear page");
			return;
		}

		// Removes the entry at the current index only; no page callbacks are fired and nothing is
		// animated.
		int pageIndex = pageManager.getCurrentPageIndex();

		pageManager.popPage(pageIndex);
	}
	
	/**
	 * Called at the end of an animated switch. The arriving page gets viewDidAppear before the
	 * leaving page gets viewDidDisappear, and either page may be null. clearPage runs before
	 * finishShowPage, so the stack cleanup is done before another switch can claim the busy flag.
	 */
	private MViewAnimator.OnAnimatorHelperListener animationListener = new MViewAnimator.OnAnimatorHelperListener() {
		@Override
		public void onAnimationEnd(PageObject outPage, PageObject inPage, int position) {
			if (inPage != null) {
				inPage.getPage().viewDidAppear(position);
			}
			if (outPage != null) {
				outPage.getPage().viewDidDisappear(position);
			}
			LogUtil.E("animationListener onAnimationEnd");

			// clear Page
			pageManager.clearPage();

			finishShowPage();
		}
	};

	/**
	 * 页面显示。
	 * 
	 * @param position
	 * @param in
	 * @param out
	 * @param aModuleName
	 * @param index
	 * @param filter
	 */
	public void showPage(int position, String aModuleName, int index,
			FilterObj filter, Animation in, Animation out, boolean isClearPage) {
		LogUtil.E("showPage index == " + index);
		// The current page is dereferenced without a null check, so the stack is expected to hold
		// a current page here.
		PageObject curPage = pageManager.getCurrentPageObj();

		// 页面显示判断
		if((index == curPage.getPosition()) && aModuleName.equals(curPage.getModuleName())) {
			LogUtil.E("will show page is the current page");
			return;
		}

		/**
		 * 同时性检测，若能换页再换页。
		 */
		if (canShowingPage()) {

			// Captured before any clearing or pushing, so the animator receives the page that is
			// actually leaving.
			PageObject outPage = pageManager.getCurrentPageObj();
			
			// clear Page
			if(isClearPage) {
				pageManager.getMainPageToFirst();						
			}

			// The page index becomes the push position and the screen position becomes the push
			// flag, matching pushPage's parameter order.
			PageObject inPage = pushPage(aModuleName, index, position, filter);
			
			startViewAnimator(position, index, filter, in, out, outPage, inPage, false);
		}
	}

	/**
	 * 显示前一个页面。
	 */
	public void showPrevious(int screen_index, FilterObj filter, Animation in, Animation out) {
		// Index of the page below the current one; for example, a current index of 3 gives 2, and
		// a current index of 0 gives -1, so nothing happens.
		int curIndex = pageManager.getCurrentPageIndex() - 1; // 获取将要显示的view
		// 是否可以后退
		if ((curIndex >= 0) && canShowingPage()) {
			PageObject outPage = pageManager.getCurrentPageObj();			
			PageObject inPage = pageManager.getPageObjByIndex(curIndex);
			int position = inPage.getPage().getMyViewPosition();
			// Only the current index moves back; the stack entries are not removed here.
			pageManager.setCurrentPageIndex(pageManager.getCurrentPageIndex() - 1);			
			startViewAnimator(screen_index, position, filter, in, out, outPage, inPage, true);
		}
	}

	/**
	 * 跳转到栈中已有的页面，若栈中没有则按showPage显示。
	 */
	public void showJumpPage(int screen_index, String aModuleName, int index,
			FilterObj filter, Animation in, Animation out, boolean isToFirstPage) {
		LogUtil.E("showJumpPage index == " + index);

		// -1 means the module and index are not in the stack, and the request falls back to a
		// forward showPage without clearing; otherwise the found entry becomes current and is
		// animated as a backward move.
		int curIndex = pageManager.getPageIndexByPosition(aModuleName, index, isToFirstPage);
		if(curIndex == -1) {
			showPage(screen_index, aModuleName, index, filter, in, out, false);
		} else if (canShowingPage()) {
			PageObject outPage = pageManager.getCurrentPageObj();
			PageObject inPage = pageManager.getPageObjByIndex(curIndex);
			pageManager.setCurrentPageIndex(curIndex);
			startViewAnimator(screen_index, index, filter, in, out, outPage, inPage, true);
		}
	}

	/**
	 * A screen_index of -1 means "use the leaving page's own view position". With no leaving page,
	 * -1 is passed on unchanged. isBack chooses between forward and backward animation in the
	 * animator.
	 */
	public void startViewAnimator(int screen_index, int position, FilterObj filter, Animation in, Animation out, PageObject outPage, PageObject inPage, boolean isBack) {
		if (outPage != null) {
			if(screen_index == -1) {
				screen_index = outPage.getPage().getMyViewPosition();
			}
			//don't deal with the same ViewPage.
			if (outPage != inPage) {
				outPage.getPage().viewWillDisappear(screen_index);
			}
		}

		// to the in_page load module data.
		inPage.getPage().setFilterObj(screen_index, filter);
		// call the in_page viewWillAppear
		inPage.getPage().viewWillAppear(screen_index);
		LogUtil.E("getAnimator");
		// The animator is fetched only after the page callbacks have run; setDisplayedChild starts
		// the switch whose end is reported to animationListener.
		MViewAnimator myAnimator = getAnimator();
		//set the ViewAnimator info and call the setDisplayedChild()
		myAnimator.setDisplayedChild(outPage, inPage, isBack, screen_index, in, out);
	}


	/**
	 * Test-and-set: returns true and marks busy only if no switch is running. Any further call
	 * before finishShowPage returns false.
	 */
	private boolean canShowingPage() {
		if(isShowingPage) {
			return false;
		}
		isShowingPage = true;
		return true;
	}
	/**
	 * 是否正在做动画
	 * @return 是否正在做动画
	 */
	public boolean isShowingPage() {
		return isShowingPage;
	}
	
	/**
	 * With a positive delay, the reset is posted through a Handler built on the calling thread's
	 * Looper, so the flag stays set for that long. With this class's delay of 0 it clears
	 * immediately.
	 */
	private void finishShowPage() {
		// 延迟一段时间后再允许切换页面
		long delayTime = getShowPageDelayTime();
		if(delayTime > 0) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isShowingPage = false;
				}
			}, delayTime);
		} else {
			isShowingPage = false;
		}
	}

	/**
	 * 页面显示切换延迟时间
	 * @return
	 */
	public long getShowPageDelayTime() {
		// Can be overridden to add a cooldown; for example, returning 300 keeps new switches and
		// pops blocked for 300 ms after each animation ends.
		return 0L;
	}

	public void sendToPage(String aModuleName, int position, int code, Object obj) {
		// Delivers to the first stacked page whose module name matches and whose page reports the
		// given view position. Entries without a page object are skipped, and if nothing matches,
		// nothing is sent.
		for(PageObject pageObj : pageManager.getPages()) {
			if((pageObj.getPage() != null) && aModuleName.equals(pageObj.getModuleName()) && (pageObj.getPage().getMyViewPosition() == position)) {
				pageObj.getPage().onReceiveData(position, code, obj);
				break;
			}
		}
	}

	/**
	 * 释放资源。
	 */
	public void onRelease() {
		// 释放pageManager
		if (pageManager != null) {
			// Both references are nulled, so a second onRelease does nothing here.
			pageManager.onRelease();
			pageManager = null;
		}
		
		// 释放mViewAnimator
		if (mViewAnimator != null) {
			mViewAnimator.removeAllViews();
			mViewAnimator = null;
		}
	}
}

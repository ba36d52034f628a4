/*
 * Gives subclasses a single-activity shell that shows pages inside an MViewAnimator instead of
 * starting new activities. Navigation calls look up or add pages in the ActivityPageManager
 * history, take the pageShowing lock through beginPageTransition, and hand the old and new pages
 * to startViewAnimator; popCurrentPage only checks that lock. The animator's end callback fires
 * the appear and disappear hooks and then releases the lock. Lifecycle events, the back key,
 * activity results and location fixes are forwarded to the current page. onResume also handles the
 * location permission, starts the location client and, once per initStarted cycle, starts the
 * background init whose completion reaches subclasses as onFinishedInit(1).
 */
package com.ellaza.android.control;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ActivityHost;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.DataProvider;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.android.widget.MViewAnimator;

import java.util.ArrayList;

public abstract class AppBaseActivity extends Activity implements LocationListener,
		ActivityInterface, ActivityHost {

	/**
	 * Read once in onCreate from the default display and returned unchanged by getScreenWidth and
	 * getScreenHeight.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Holds the last dialog built by showProgress; it is replaced on each call, even when nothing
	 * is shown.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Created in onCreate; it is started either from onResume or from doEnterBackgroundInit.
	 */
	private InitTask backgroundTask;
	/**
	 * Makes doEnterBackgroundInit start the task at most once for this instance; onRelease does
	 * not reset it.
	 */
	private boolean enterBackgroundInitDone;

	// 可在该布局下搜索到控件
	private View contentView = null;

	/**
	 * Latest fix from onLocationChanged; it stays null until the first fix arrives.
	 */
	private Location myLocation;

	/**
	 * Built only by setupLocation, and only when isUseLocation returns true; otherwise it stays
	 * null and startLocation and stopLocation do nothing.
	 */
	private LocationClient myLocationClient;
	/**
	 * Set on the first setupLocation call even when isUseLocation is false, so the client is never
	 * built later for this instance.
	 */
	private boolean locationConfigured;
	/**
	 * Keeps startLocation and stopLocation from adding the listener twice or stopping a client
	 * that was not started.
	 */
	private boolean locationListening;

	// 页面内的activity
	private ActivityPageManager pageHistory;

	/**
	 * Looked up lazily by the first startViewAnimator call and then reused.
	 */
	private MViewAnimator viewAnimator;
	/**
	 * Cleared by onRelease, so the next onResume requests the permission again if needed and runs
	 * the init again.
	 */
	private boolean initStarted;
	// 是否在显示页面
	boolean pageShowing;

	/**
	 * Runs when a page switch animation ends. The new page's viewDidAppear fires before the old
	 * page's viewDidDisappear, then the history is told through afterAnimation. The pageShowing
	 * lock is cleared last, immediately or after getShowPageDelayTime milliseconds; with a delay
	 * of 300, every transition request in the next 300 ms is refused.
	 */
	private MViewAnimator.OnAnimatorHelperListener animatorListener = new MViewAnimator.OnAnimatorHelperListener() {

		@Override
		public void onAnimationEnd(PageObject oldPage, PageObject currentPage,
				int direction) {
			LogUtil.E("onAnimationEnd flag = " + direction);
			if (currentPage != null) {
				currentPage.getPage().viewDidAppear(direction);
			}
			if (oldPage != null) {
				oldPage.getPage().viewDidDisappear(direction);
			}
			pageHistory.afterAnimation();
			long delay = getShowPageDelayTime();
			if (delay > 0) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						AppBaseActivity.this.pageShowing = false;
					}
				}, delay);
			} else {
				AppBaseActivity.this.pageShowing = false;
			}
		}
	};

	/**
	 * 重写该方法，优先在contentView下查找控件
	 */
	@Override
	public View findViewById(int id) {
		// contentView is set in onCreate, so every later lookup, including the animator and root
		// view lookups, is confined to that subtree; before that, the normal window search is
		// used.
		if (contentView != null)
			return contentView.findViewById(id);
		return super.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The history and background task must exist before any navigation or onResume call,
		// because those methods use them without null checks.
		super.onCreate(savedInstanceState);
		// 得到activitys历史记录
		pageHistory = new ActivityPageManager();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		backgroundTask = new InitTask(this);

		// 得到Activity布局的
		Window w = getWindow();
		// The decor view's first child becomes the subtree that findViewById searches from now on.
		ViewGroup rootView = (ViewGroup) w.getDecorView();
		View contentView = rootView.getChildAt(0);
		this.contentView = contentView;
	}

	public boolean isUseLocation() {
		return false;
	}

	public boolean isBackgroundLocation() {
		return false;
	}

	/**
	 * Configures the client with fixed option values and forbids the network fallback. Calls from
	 * both onResume and onRequestPermissionsResult are harmless because of the locationConfigured
	 * guard.
	 */
	private void setupLocation() {
		if (!locationConfigured) {
			locationConfigured = true;
			if (isUseLocation()) {
				myLocationClient = new LocationClient(this);
				myLocationClient.setForbidNetLocBack(true);
				LocationClientOption option = new LocationClientOption();
				option.setPriority(4369);
				option.setScanSpanGPS(500);
				option.setScanSpanNetWork(15000);
				option.setResultType(2);
				option.setHostType(LocationClientOption.HostType.WIRELESS);
				option.setGPSCoorType("wd");
				myLocationClient.setOption(option);
			}
		}
	}

	/**
	 * Starts delivery to onLocationChanged, guarded so that repeated resumes do not register this
	 * listener twice.
	 */
	private void startLocation() {
		if (isUseLocation() && myLocationClient != null && !locationListening) {
			myLocationClient.addListener(this);
			myLocationClient.start();
			locationListening = true;
		}
	}

	private void stopLocation() {
		if (isUseLocation() && myLocationClient != null && locationListening) {
			myLocationClient.removeListener(this);
			myLocationClient.stop();
			locationListening = false;
		}
	}

	abstract public int getAnimatorResId();

	/**
	 * 获得屏幕的宽度
	 */
	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 获得屏幕的高度
	 */
	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	public void onPageActivity() {

	}

	/*
	 * 向返回队列中添加页面 viewPosition ：View在布局中的位置
	 */
	@Override
	public void pushPage(PageObject pageObject, int viewPosition,
			FilterObj filterObj) {
		// Adds an existing PageObject without checking whether it is already in the history.
		pageHistory.addPage(pageObject, viewPosition, filterObj);
	}

	/*
	 * 向返回队列中添加页面
	 */
	@Override
	public PageObject pushPage(int pageId, int viewPosition, FilterObj filterObj) {
		// Reuses the PageObject already kept for this id, so a revisited page keeps its state;
		// only unknown ids go through the subclass's createPage.
		PageObject po = pageHistory.findPage(pageId);
		if (po == null) {
			po = createPage(pageId);
		}
		pageHistory.addPage(po, viewPosition, filterObj);
		return po;
	}

	@Override
	public void popCurrentPage() {
		LogUtil.E("popCurrentPage mPageHistorys.size = " + pageHistory.size());
		// Nothing is removed while a transition is running, so the history and the animator stay
		// in step.
		if (isShowingPage()) {
			LogUtil.E("page is showing now");
			return;
		}
		if (pageHistory.size() <= 0) {
			LogUtil.E("do not need to clear page");
			return;
		}
		// Searches the history using the current page's view position (-1 when there is no current
		// page), then removes the entry at the position returned.
		int prePosition = pageHistory.findPreviousPosition(
				getCurrentPagePosition(), true);
		pageHistory.removePage(prePosition);
	}

	@Override
	public void showPage(int pageId) {
		showPage(pageId, null);
	}

	@Override
	public void showPage(int pageId, FilterObj filterObj) {
		// A currentPagePosition of -1 means "use the old page's own view position";
		// startViewAnimator resolves it.
		showPage(-1, pageId, filterObj);
	}

	/*
	 * 跳转页面
	 */
	@Override
	public void showPage(int currentPagePosition, int pageId,
			FilterObj filterObj) {
		// Forward navigation defaults to the push-left pair of animations; the back-navigation
		// methods use push-right.
		showPage(currentPagePosition, pageId, filterObj,
				MAnimation.push_left_in, MAnimation.push_left_out);
	}

	/*
	 * 跳转页面
	 */
	@Override
	public void showPage(int currentPagePosition, int pageId,
			FilterObj filterObj, Animation in, Animation out) {
		showPageWithAnimation(currentPagePosition, pageId, filterObj, in, out,
				false);
	}

	/*
	 * 跳转页面
	 */
	@Override
	public void showPage(int currentPagePosition, int pageId,
			FilterObj filterObj, boolean resetPageHostList) {
		showPageWithAnimation(currentPagePosition, pageId, filterObj,
				MAnimation.push_left_in, MAnimation.push_left_out,
				resetPageHostList);
	}

	/*
	 * 跳转页面
	 */
	@Override
	public void showPage(int currentPagePosition, int pageId,
			FilterObj filterObj, boolean resetPageHostList, Animation in,
			Animation out) {
		showPageWithAnimation(currentPagePosition, pageId, filterObj, in, out,
				resetPageHostList);
	}

	/*
	 * show -> push -> add to stack
	 */
	private void showPageWithAnimation(int currentPagePosition, int pageId,
			FilterObj filterObj, Animation in, Animation out,
			boolean resetPageHostList) {
		LogUtil.E("showPage index == " + pageId);
		// The pageId is compared with the current page's view position, so asking for the page
		// already on screen is a no-op that does not take the lock.
		if (pageId == getCurrentPagePosition()) {
			LogUtil.E("will show page is the current page");
			return;
		}
		// Returns without touching the history if another switch is still animating.
		if (!beginPageTransition()) {
			return;
		}
		// oldPage is read before the history is cleared, so the page on screen is still animated
		// out after the reset.
		PageObject oldPage = pageHistory.getCurrentPage();
		if (resetPageHostList) {
			// With resetPageHostList, every earlier entry is dropped, so the new page becomes the
			// only one that showPrevious can work from.
			pageHistory.clearHistory();
		}
		PageObject currentPage = this
				.pushPage(pageId, currentPagePosition, filterObj);
		startViewAnimator(currentPagePosition, pageId, filterObj, in, out,
				oldPage, currentPage, false);
	}

	@Override
	public void showPrevious() {
		showPrevious(null);
	}

	@Override
	public void showPrevious(FilterObj filterObj) {
		showPrevious(-1, filterObj);
	}

	@Override
	public void showPrevious(int currentPagePosition, FilterObj filterObj) {
		showPrevious(currentPagePosition, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void showPrevious(int currentPagePosition, FilterObj filterObj,
			Animation in, Animation out) {

		// Back navigation steps one entry down the history: at index 2 it shows entry 1; at index
		// 0 the result is -1 and the call returns before taking the lock.
		int previousIndex = pageHistory.getCurrentIndex() - 1;
		if (previousIndex < 0) {
			return;
		}
		if (!beginPageTransition()) {
			return;
		}
		PageObject oldPage = pageHistory.getCurrentPage();
		PageObject currentPage = pageHistory.getPageAt(previousIndex);
		// The animator is addressed by the previous page's own view position, not by a page id.
		int newViewPosition = currentPage.getPage().getMyViewPosition();
		// The history is not shortened here; only the current index moves, so the later entries
		// stay in the page list.
		pageHistory.setCurrentIndex(pageHistory.getCurrentIndex() - 1);
		startViewAnimator(currentPagePosition, newViewPosition, filterObj, in,
				out, oldPage, currentPage, true);
	}

	@Override
	public void showJumpPrevious(int currentPagePosition, int pageId,
			FilterObj filterObj) {
		showJumpPrevious(currentPagePosition, pageId, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showJumpPrevious(int currentPagePosition, int pageId,
			FilterObj filterObj, Animation in, Animation out) {
		jumpToPage(currentPagePosition, pageId, filterObj, in, out, false);
	}

	@Override
	public void showJumpFirstPage(int currentPagePosition, int pageId,
			FilterObj filterObj) {
		showJumpFirstPage(currentPagePosition, pageId, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showJumpFirstPage(int currentPagePosition, int pageId,
			FilterObj filterObj, Animation in, Animation out) {
		jumpToPage(currentPagePosition, pageId, filterObj, in, out, true);
	}

	private void jumpToPage(int currentPagePosition, int pageId,
			FilterObj filterObj, Animation in, Animation out,
			boolean showFirstPage) {

		LogUtil.E("showJumpPage index == " + pageId);
		// 查找指定的pageId在返回队列中的位置，不在队列中时为-1
		int previousIndex = pageHistory.findPreviousPosition(pageId,
				showFirstPage);

		// 在返回队列里找不到指定的页面，请直接显示
		if (previousIndex == -1) {
			// The lock is taken only after this fallback, because showPage takes it itself and
			// would refuse the request if it were already held.
			this.showPage(currentPagePosition, pageId, filterObj, in, out);
			return;
		}

		if (!beginPageTransition()) {
			return;
		}

		PageObject oldPage = pageHistory.getCurrentPage();
		PageObject currentPage = pageHistory.getPageAt(previousIndex);
		// As in showPrevious, only the index moves to the found entry, and the pages after it stay
		// in the list.
		pageHistory.setCurrentIndex(previousIndex);
		startViewAnimator(currentPagePosition, pageId, filterObj, in, out,
				oldPage, currentPage, true);

	}

	/**
	 * Runs the will-disappear and will-appear hooks, then asks the animator to swap the views. The
	 * lock taken by the caller is released only through animatorListener, so a path that reaches
	 * here must finish an animation, or later navigation stays blocked.
	 */
	public void startViewAnimator(int oldPageViewPosition, int pageId,
			FilterObj filterObj, Animation in, Animation out,
			PageObject oldPage, PageObject currentPage, boolean previous) {

		if (oldPage != null) {
			// If there is no old page, -1 is passed unchanged to the new page's setFilterObj and
			// viewWillAppear.
			if (oldPageViewPosition == -1) {
				oldPageViewPosition = oldPage.getPage().getMyViewPosition();
			}
			oldPage.getPage().viewWillDisappear(oldPageViewPosition);
		}
		currentPage.getPage().setFilterObj(oldPageViewPosition, filterObj);
		currentPage.getPage().viewWillAppear(oldPageViewPosition);

		// 所有动画都只是在这里，在这里，很容易进行动画的自定义
		if (viewAnimator == null) {
			// The lookup goes through the overridden findViewById, so the MViewAnimator must sit
			// inside contentView.
			viewAnimator = (MViewAnimator) findViewById(getAnimatorResId());
			if (viewAnimator == null) {
				throw new IllegalArgumentException(
						"the ViewAnimator is null, the layout must contain com.ellaza.android.widget.MViewAnimator.");
			}
			// The listener is attached only once, on the lazy lookup.
			viewAnimator.setDoMySelf(true);
			viewAnimator.setOnAnimatorHelperListener(animatorListener);
		}
		viewAnimator.setDisplayedChild(oldPage, currentPage, previous,
				oldPageViewPosition, in, out);
	}

	@Override
	public void hideSoftInput(EditText editText) {
		// Hides the keyboard from whichever view has focus; the editText argument is not used, and
		// nothing happens when no view has focus.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);
	}

	@Override
	public void showSoftInput(EditText editText) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, 0);
	}

	@Override
	public int getCurrentPageIndex() {
		return pageHistory.getCurrentIndex();
	}

	@Override
	public int getCurrentPagePosition() {
		PageObject currentPage = pageHistory.getCurrentPage();
		if (currentPage != null) {
			return currentPage.getPage().getMyViewPosition();
		}
		// -1 is also the value that showPage and startViewAnimator treat as "no explicit
		// position".
		return -1;
	}

	@Override
	public PageObject getCurrentPageObj() {
		return pageHistory.getCurrentPage();
	}

	@Override
	public PageObject getPageObjByPos(int position) {
		return pageHistory.getPageByPos(position);
	}

	@Override
	public ArrayList<PageObject> getPages() {
		return pageHistory.getPages();
	}

	abstract public PageObject createPage(int pageId);

	/** Id of the view that holds the whole screen: the pages, the dialogs and the keyboard. */
	abstract public int getRootviewId();

	/** The view that key and touch events from the head unit go to. */
	public View CurrentRealView() {
		// Looked up through the overridden findViewById on each call.
		return findViewById(getRootviewId());
	}

	public String getCurrentModuleName() {
		// Needs a current page in the history, because the result of getCurrentPageObj is used
		// without a null check.
		return getCurrentPageObj().getModuleName();
	}

	@Override
	public void onResume() {
		super.onResume();
		PageObject mbap = pageHistory.getCurrentPage();
		if (mbap != null) {
			// The current page is resumed before the location and init work below.
			mbap.getPage().onResume();
		}

		boolean init = !initStarted;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and later, the permission is requested only on the first resume of an init
			// cycle; a later resume without the permission does not ask again and does not start
			// location. The answer arrives in onRequestPermissionsResult under request code 1.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& init) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
			} else {
				if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					setupLocation();
					startLocation();
				}
			}
		} else {
			// Below API 23 the permission comes from install time, so setup and start run
			// directly.
			setupLocation();
			startLocation();
		}

		if (!initStarted) {
			initStarted = true;
			// The subclass gets appWillEnterBackgroundInit first; when waitEnterBackgroundInit
			// returns true, the task is left for a later doEnterBackgroundInit call.
			this.appWillEnterBackgroundInit(1);
			if (!waitEnterBackgroundInit(1)) {
				backgroundTask.execute();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 matches the request made in onResume; only a grant of the first
		// permission starts location.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setupLocation();
			startLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without background location, fixes stop while paused. In background mode the client
		// keeps running until onRelease.
		if (!isBackgroundLocation()) {
			stopLocation();
		}
		pageHistory.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		pageHistory.onRestart();
	}

	@Override
	public void onRelease() {
		if (isBackgroundLocation()) {
			stopLocation();
		}
		pageHistory.onRelease();
		initStarted = false;
		// DataProvider.release runs on a new thread, so onDestroy does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataProvider.release();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onRelease();
	}

	/*
	 * 可以重写该函数，以阻止退出
	 */
	@Override
	public boolean canExit() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PageObject currentPage = getCurrentPageObj();
			// The back key goes to the current page first; it is consumed if the page handles it
			// or if canExit returns false, and otherwise the normal Activity handling applies.
			if ((currentPage != null && currentPage.getPage().onKeyDown(keyCode, event))
					|| !canExit()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showAlert(int resId) {
		showAlert(getResources().getString(resId));
	}

	@Override
	public void showAlert(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PageObject pbo = getCurrentPageObj();
		if (pbo != null) {
			// Results are delivered only to the page that is current when the result comes back.
			pbo.getPage().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showProgressDialog(final MyHttpHandler handler, int resId) {
		showProgressDialog(handler, resId, false);
	}

	@Override
	public void showProgressDialog(final MyHttpHandler handler, int resId,
			boolean cancelable) {
		showProgress(handler, null, getResources().getString(resId), cancelable);
	}

	@Override
	public void showProgressDialog(final MyHttpHandler handler, String title,
			String str) {
		showProgress(handler, title, str, false);
	}

	@Override
	public void showProgressDialog(int resId) {
		showProgress(null, null, getResources().getString(resId), false);
	}

	private void showProgress(final MyHttpHandler handler, String title,
			String str, boolean cancelable) {
		// Each call dismisses any dialog still showing before replacing the field. A null message
		// returns without showing anything.
		hideProgressDialog();
		progressDialog = new ProgressDialog(this);
		if (str == null) {
			return;
		}
		if (title != null && !"".equals(title.trim()))
			progressDialog.setTitle(title);
		progressDialog.setMessage(str);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The back key cancels the handler with cancel(true) but is not consumed, so the dialog's
		// own cancelable setting still decides whether it closes; the search key is consumed so it
		// cannot reach the activity.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isConsumed = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (handler != null) {
						handler.cancel(true);
					}
					break;
				case KeyEvent.KEYCODE_SEARCH:
					isConsumed = true;
					break;
				}
				return isConsumed;
			}
		});
		progressDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		// The dialog is dismissed, but the field keeps the reference until the next showProgress
		// call replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Location getMyLocation() {
		return myLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Cached for getMyLocation before being forwarded, so a page that reads getMyLocation in
		// its callback sees the new fix.
		this.myLocation = location;
		PageObject pbo = getCurrentPageObj();
		if (pbo != null) {
			pbo.getPage().onLocationChanged(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onNewVersionUpdate(VersionInfo versionInfo) {
	}

	@Override
	public String getVersion() {
		// "1.0.0" is returned whenever the package lookup throws or returns null.
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			if (pi != null) {
				return pi.versionName;
			}
		} catch (Exception e) {
		}
		return "1.0.0";
	}

	@Override
	public int getVersionCode() {
		// 100000 is the fallback when the package lookup fails, as in getVersion.
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			if (pi != null) {
				return pi.versionCode;
			}
		} catch (Exception e) {
		}
		return 100000;
	}

	/**
	 * The dialog overloads have empty bodies here; any behaviour must come from a subclass
	 * override.
	 */
	@Override
	public void showDialog(String title, String message, String yes, String no,
			OnDialogListener onDialogListener) {

	}

	@Override
	public void showDialog(int layoutId, int popupId, String title,
			String message, String yes, String no,
			OnDialogListener onDialogListener) {

	}

	/*
	 * 为了提供一个更加好的自定弹出窗口
	 */
	@Override
	public void showDialog(int themeId, int popupId, String title,
			String message, String yes, String no,
			OnDialogListener onDialogListener, int style) {

	}

	@Override
	public void setTitle(View titleView, int id) {
	}

	@Override
	public void setTitleCustomView(View titleView, View customView) {
	}

	/**
	 * 打开拨号界面
	 * 
	 * @param token
	 *            号码字符串
	 */
	@Override
	public void tel(String token) {
		// The token is appended unchanged, so "12345" becomes the URI tel:12345; ACTION_DIAL opens
		// the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ token));
		startActivity(intent);
	}

	@Override
	public void startAitalk() {
	}

	@Override
	public void cancelAitalk() {
	}

	@Override
	public boolean checkNetworkState() {
		boolean flag = false;
		// Returns false when there is no active network, and otherwise whether that network
		// reports itself as available.
		ConnectivityManager c = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (c.getActiveNetworkInfo() != null) {
			flag = c.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	@Override
	public void checkBaseDataDownLoad(boolean isInitDB) {
	}

	/**
	 * Final, so every completion is reported to subclasses as onFinishedInit(1).
	 */
	@Override
	public final void onPostExecute(Boolean res) {
		onFinishedInit(1);
	}

	abstract public void onFinishedInit(int flag);

	public void appWillEnterBackgroundInit(int newVer) {
	}

	public boolean waitEnterBackgroundInit(int newVer) {
		return false;
	}

	/**
	 * 进入后台时需要完成的初始化
	 */
	@Override
	public final Boolean doInBackground(Void... param) {
		// Final, so background work is customised only through appDidEnterBackgroundInit; the
		// result is always true.
		appDidEnterBackgroundInit(1);
		return true;
	}

	/**
	 * 在后台线程中完成的初始化
	 */
	public void appDidEnterBackgroundInit(int newVer) {
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Lets a subclass whose waitEnterBackgroundInit returned true start the deferred task later.
	 */
	public final void doEnterBackgroundInit() {
		if (!enterBackgroundInitDone) {
			enterBackgroundInitDone = true;
			backgroundTask.execute();
		}
	}

	/*
	 * 开始页面切换，正在切换页面时返回false
	 */
	private boolean beginPageTransition() {
		// Acts as a non-blocking lock: the first caller sets pageShowing and gets true, and later
		// callers get false until animatorListener clears the flag. onPageActivity runs only for
		// the caller that wins.
		boolean can = true;
		if (pageShowing) {
			can = false;
		} else {
			pageShowing = true;
			onPageActivity();
		}
		return can;
	}

	@Override
	public boolean isShowingPage() {
		return pageShowing;
	}

	/**
	 * 延后返回，将处于页面跳转中的状态
	 */
	public long getShowPageDelayTime() {
		return 0;
	}

	@Override
	public void sendToPage(int pageId, int what, Object content) {
		// Pages are matched by view position, not by creation id; only the first match receives
		// the data, and entries without a page are skipped.
		for (PageObject o : pageHistory.getPages()) {
			if (o.getPage() != null
					&& o.getPage().getMyViewPosition() == pageId) {
				o.getPage().onReceiveData(pageId, what, content);
				break;
			}
		}
	}

	/**
	 * The name-based navigation overloads below have empty bodies, and the two that return a value
	 * return null.
	 */
	@Override
	public void showPage(String pageName, int pageId) {

	}

	@Override
	public void showPage(String pageName, int pageId, FilterObj filterObj) {

	}

	@Override
	public void showPage(int currentPagePosition, String pageName, int pageId,
			FilterObj filterObj) {

	}

	@Override
	public void showPage(int currentPagePosition, String pageName, int pageId,
			FilterObj filterObj, Animation in, Animation out) {

	}

	@Override
	public void showPage(int currentPagePosition, String pageName, int pageId,
			FilterObj filterObj, boolean resetPageHostList) {

	}

	@Override
	public void showPage(int currentPagePosition, String pageName, int pageId,
			FilterObj filterObj, boolean resetPageHostList, Animation in,
			Animation out) {

	}

	@Override
	public PageObject pushPage(String pageName, int pageId,
			int currentPagePosition, FilterObj filterObj) {
		return null;
	}

	@Override
	public void showJumpPrevious(int currentPagePosition, String pageName,
			int pageId, FilterObj filterObj) {

	}

	@Override
	public void showJumpPrevious(int currentPagePosition, String pageName,
			int pageId, FilterObj filterObj, Animation in, Animation out) {

	}

	@Override
	public void showJumpFirstPage(int currentPagePosition, String pageName,
			int pageId, FilterObj filterObj) {

	}

	@Override
	public void showJumpFirstPage(int currentPagePosition, String pageName,
			int pageId, FilterObj filterObj, Animation in, Animation out) {

	}

	@Override
	public PageObject getPageObjByPos(String pageName, int position) {
		return null;
	}

	@Override
	public void sendToPage(String pageName, int pageId, int what, Object content) {

	}

}

package com.ellaza.android.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

/**
 * <p/>
 * 实现methods.
 *
 */
public class ActivityInterfaceImpl implements ActivityInterface {

	/** 等待提示框 */
	private ProgressDialog mProgressDialog;
	/** 管理PageObj的对象 */
	private PageShowManager pageShowManager;
	/** BaseActivity 对象 */
	private BaseActivity mBaseActivity;
	/** 屏幕的动宽 */
	private int mScreenWidth = 0;
	/** 屏幕的动高 */
	private int mScreenHeight = 0;

	/**
	 * <p>
	 * 构造函数.
	 *
	 * @param baseActivity BaseActivity 的对象
	 */
	public ActivityInterfaceImpl(BaseActivity baseActivity) {
		// Screen width and height stay 0 with this constructor, and the getters then return 0.
		mBaseActivity = baseActivity;
		pageShowManager = new PageShowManager(baseActivity);
	}

	/**
	 * <p>
	 * 构造函数.
	 *
	 * @param baseActivity BaseActivity 的对象
	 * @param screenWidth  屏幕宽
	 * @param screenHeight 屏幕高
	 */
	public ActivityInterfaceImpl(BaseActivity baseActivity, int screenWidth, int screenHeight) {
		mBaseActivity = baseActivity;
		pageShowManager = new PageShowManager(baseActivity);
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
	}

	/**
	 * <p>
	 * 屏幕宽高.
	 *
	 * @return int  屏幕的宽
	 */
	@Override
	public int getScreenWidth() {
		return mScreenWidth;
	}

	/**
	 * <p>
	 * 屏幕宽高.
	 *
	 * @return int  屏幕的高
	 */
	@Override
	public int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * <p>
	 * 屏幕的类型，始终为0.
	 *
	 * @return int
	 */
	@Override
	public int getScreenIndex() {
		// Always 0; setScreenIndex below ignores its argument.
		return 0;
	}

	/**
	 * <p>
	 * 设置屏幕的类型，不做任何操作.
	 */
	@Override
	public void setScreenIndex(int aScreenIndex) {
	}

	/**
	 * 新页面压入用页面栈进行管理.
	 * 注意：由于PageConfig.xml有Module的概念，但用AppActivity启动页面，默认是app模块
	 * <p/>
	 * <p>
	 */
	@Override
	public void pushPage(PageObject newPage, int id, FilterObj obj) {
		pageShowManager.pushPage(newPage, id, obj);
	}

	@Override
	public PageObject pushPage(int position, int id, FilterObj obj) {
		// Overloads without a module name always use the "app" module.
		return pageShowManager.pushPage("app", position, id, obj);
	}

	@Override
	public PageObject pushPage(String aModuleName, int position, int id, FilterObj obj) {
		return pageShowManager.pushPage(aModuleName, position, id, obj);
	}

	/**
	 * 弹出栈顶的页面（至少保留一个页面）.
	 * <p/>
	 * <p>
	 */
	@Override
	public void popCurrentPage() {
		pageShowManager.popCurrentPage();
	}

	/**
	 * <p>
	 * 显示指定位置的页面.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param position 需要显示页面的位置
	 */

	@Override
	public void showPage(int position) {
		// This expands to id -1, module "app", a null filter, push_left animations and no stack
		// clearing.
		showPage("app", position, null);
	}

	@Override
	public void showPage(String aModuleName, int position) {
		showPage(aModuleName, position, null);
	}

	/**
	 * 默认页面跳转，过渡效果是从右往左推.
	 *
	 * @see #showPage(int, String, int, FilterObj, Animation, Animation)
	 */
	@Override
	public void showPage(int position, FilterObj filterObj) {
		// -1 is the id used whenever the caller supplies none.
		showPage(-1, "app", position, filterObj);
	}

	@Override
	public void showPage(String aModuleName, int position, FilterObj filterObj) {
		showPage(-1, aModuleName, position, filterObj);
	}

	/**
	 * <p>
	 * 跳转到指定页面.
	 * <p>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param position 需要跳转页面的位置
	 */
	@Override
	public void showPage(int id, int position, FilterObj obj) {
		// Forward navigation defaults to the push_left pair, while backward calls below default to
		// push_right.
		showPage(id, "app", position, obj, MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void showPage(int id, String aModuleName, int position, FilterObj obj) {
		showPage(id, aModuleName, position, obj, MAnimation.push_left_in, MAnimation.push_left_out);
	}

	/**
	 * 跳转到指定页面，并指定页面跳转的过渡动画效果.
	 *
	 * <p>
	 *
	 * @see #showPage(int, int, FilterObj, Animation, Animation)
	 */
	@Override
	public void showPage(int id, int position, FilterObj obj, Animation current,
	                     Animation nextShow) {
		// Overloads without isClearStack keep the existing page stack.
		showPage(id, "app", position, obj, current, nextShow, false);
	}

	/**
	 * @see #showPage(int, int, FilterObj, Animation, Animation)
	 */
	@Override
	public void showPage(int id, String aModuleName, int position, FilterObj obj, Animation current,
	                     Animation nextShow) {
		showPage(id, aModuleName, position, obj, current, nextShow, false);
	}

	/**
	 * 跳转到指定页面，并指定其是否清除页面栈中的其它页面.
	 *
	 * <p>
	 *
	 * @param isClearStack 是否清除其他的页面
	 * @see #showPage(int, int, FilterObj)
	 */
	@Override
	public void showPage(int id, int position, FilterObj obj, boolean isClearStack) {
		showPage(id, "app", position, obj, MAnimation.push_left_in, MAnimation.push_left_out, isClearStack);
	}


	/**
	 * 跳转到指定页面，并指定其是否清除页面栈中的其它页面.
	 *
	 * <p>
	 *
	 * @param isClearStack 是否清除其他的页面
	 * @see #showPage(int, int, FilterObj)
	 */
	@Override
	public void showPage(int id, String aModuleName, int position, FilterObj obj, boolean isClearStack) {
		showPage(id, aModuleName, position, obj, MAnimation.push_left_in, MAnimation.push_left_out, isClearStack);
	}


	@Override
	public void showPage(int id, int position, FilterObj obj, boolean isClearStack, Animation current, Animation nextShow) {
		showPage(id, "app", position, obj, current, nextShow, isClearStack);

	}

	@Override
	public void showPage(int id, String aModuleName, int position, FilterObj obj, boolean isClearStack, Animation current, Animation nextShow) {
		showPage(id, aModuleName, position, obj, current, nextShow, isClearStack);
	}

	/**
	 * <p>
	 * 跳转到指定页面.
	 *
	 * @param id       跳转到指定页面的命令
	 * @param position 需要跳转页面的位置
	 */
	private void showPage(int id, String aModuleName, int position, FilterObj obj, Animation current, Animation nextShow, boolean isClearPage) {
		// Every showPage overload ends here with all seven arguments filled in.
		pageShowManager.showPage(id, aModuleName, position, obj, current, nextShow, isClearPage);
	}

	/**
	 * <p>
	 * 返回上一个页面   .
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 */
	@Override
	public void showPrevious() {
		// Expands to id -1, a null filter and the push_right animations.
		showPrevious(null);
	}

	/**
	 * 返回上一个页面.
	 * <p>
	 *
	 * @param obj FilterObj，动作判断
	 */
	@Override
	public void showPrevious(FilterObj obj) {
		showPrevious(-1, obj);
	}

	/**
	 * 返回上一个页面.
	 * <p>
	 *
	 * @param id  跳转到指定页面的命令
	 * @param obj FilterObj，动作判断
	 */
	@Override
	public void showPrevious(int id, FilterObj obj) {
		showPrevious(id, obj, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showPrevious(int id, FilterObj obj, Animation current,
	                         Animation nextShow) {
		pageShowManager.showPrevious(id, obj, current, nextShow);
	}

	/**
	 * <p>
	 * 跳转到前一页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param position 需要跳转页面的位置
	 * @param obj      FilterObj，动作判断
	 */
	@Override
	public void showJumpPrevious(int id, int position, FilterObj obj) {
		showJumpPrevious(id, "app", position, obj, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * <p>
	 * 跳转到前一页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param position 需要跳转页面的位置
	 * @param obj      FilterObj，动作判断
	 */
	@Override
	public void showJumpPrevious(int id, String aModuleName, int position, FilterObj obj) {
		showJumpPrevious(id, aModuleName, position, obj, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * <p>
	 * 跳转到前一页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param position 需要跳转页面的位置
	 * @param obj      FilterObj，动作判断
	 */
	@Override
	public void showJumpPrevious(int id, int position, FilterObj obj, Animation current,
	                             Animation nextShow) {
		// Goes back with isToFirstPage false; the showJumpFirstPage overloads pass true.
		showJumpPage(id, "app", position, obj, current, nextShow, false);
	}

	/**
	 * <p>
	 * 跳转到前一页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param position 需要跳转页面的位置
	 * @param obj      FilterObj，动作判断
	 */
	@Override
	public void showJumpPrevious(int id, String aModuleName, int position, FilterObj obj, Animation current, Animation nextShow) {
		showJumpPage(id, aModuleName, position, obj, current, nextShow, false);
	}

	/**
	 * <p>
	 * 跳转到首页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param obj      FilterObj，动作判断
	 * @param position 需要跳转页面的位置
	 */
	@Override
	public void showJumpFirstPage(int id, int position, FilterObj obj) {
		showJumpFirstPage(id, "app", position, obj, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * <p>
	 * 跳转到首页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param obj      FilterObj，动作判断
	 * @param position 需要跳转页面的位置
	 */
	@Override
	public void showJumpFirstPage(int id, String aModuleName, int position, FilterObj obj) {
		showJumpFirstPage(id, aModuleName, position, obj, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * <p>
	 * 跳转到首页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param position 需要跳转页面的位置
	 * @param obj      FilterObj，动作判断
	 */
	@Override
	public void showJumpFirstPage(int id, int position, FilterObj obj, Animation current,
	                              Animation nextShow) {
		showJumpPage(id, "app", position, obj, current, nextShow, true);
	}

	/**
	 * <p>
	 * 跳转到首页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id       跳转到指定页面的命令
	 * @param position 需要跳转页面的位置
	 * @param obj      FilterObj，动作判断
	 */
	@Override
	public void showJumpFirstPage(int id, String aModuleName, int position, FilterObj obj, Animation current, Animation nextShow) {

		showJumpPage(id, aModuleName, position, obj, current, nextShow, true);
	}

	/**
	 * <p>
	 * 跳转到Prevuis 页面或首页.特定的位置.
	 * <ul>
	 * <li>1. 会在pageShowPath数组中移除上一个页面，相当于finish</li>
	 * </ul>
	 * <p/>
	 *
	 * @param id            跳转到指定页面的命令
	 * @param positionOrTag 需要跳转页面的位置或标记
	 * @param obj           FilterObj，动作判断
	 */
	private void showJumpPage(int id, String aModuleName, int positionOrTag, FilterObj obj, Animation current, Animation nextShow, boolean isToFirstPage) {
		pageShowManager.showJumpPage(id, aModuleName, positionOrTag, obj, current, nextShow, isToFirstPage);
	}

	/**
	 * 隐藏输入法.
	 * <p/>
	 * <p>
	 *
	 * @param aEditTexts 输入框
	 */
	@Override
	public void hideSoftInput(EditText aEditTexts) {
		// The argument is not consulted. The keyboard is hidden for whichever view currently has
		// focus, and nothing happens when no view has focus.
		if (mBaseActivity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) mBaseActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mBaseActivity.getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * 显示输入法.
	 */
	@Override
	public void showSoftInput(EditText aEditTexts) {
		InputMethodManager imm = (InputMethodManager) mBaseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given EditText directly, with flags 0.
		imm.showSoftInput(aEditTexts, 0);
	}

	/**
	 * 得到当前的key.
	 * <p>
	 *
	 * @return 当前页面的index
	 */
	@Override
	public int getCurrentPageIndex() {
		return pageShowManager.getPageManager().getCurrentPageIndex();
	}

	/**
	 * 得到当前页面的里的位置.
	 * <p>
	 *
	 * @return 当前页面的位置
	 */
	@Override
	public int getCurrentPagePosition() {
		return pageShowManager.getPageManager().getCurrentPagePosition();
	}

	/**
	 * 得到当前的页面.
	 * <p>
	 *
	 * @return 当前的页面
	 */
	@Override
	public PageObject getCurrentPageObj() {
		return pageShowManager.getPageManager().getCurrentPageObj();
	}

	/**
	 * 得到当前的moduleName.
	 * <p>
	 *
	 * @return 当前的moduelName
	 */
	@Override
	public String getCurrentModuleName() {
		// Assumes a current page exists, because getCurrentPageObj() is dereferenced without a
		// check.
		return pageShowManager.getPageManager().getCurrentPageObj().getModuleName();
	}

	/**
	 * 通过页面的key值得到页面.
	 * <p>
	 *
	 * @param position Page的位置
	 * @return Page
	 */
	@Override
	public PageObject getPageObjByPos(int position) {
		// Looks the page up in the "app" module only.
		return pageShowManager.getPageManager().getPageObjByPos("app", position);
	}

	/**
	 * 通过页面的key值得到页面.
	 * <p>
	 *
	 * @param positions Page的位置
	 * @return Page
	 */
	@Override
	public PageObject getPageObjByPos(String aModuleName, int positions) {
		return pageShowManager.getPageManager().getPageObjByPos(aModuleName, positions);
	}

	/**
	 * 得到视图总数.
	 * <p>
	 *
	 * @return pages的集合
	 */
	@Override
	public ArrayList<PageObject> getPages() {
		return pageShowManager.getPageManager().getPages();
	}

	/**
	 * 将整个页面过深，progress和View等资源释放掉.
	 * <p/>
	 * <p>
	 */
	@Override
	public void onRelease() {
		// The manager is cleared after release, so every method that delegates to it must not be
		// called afterwards.
		pageShowManager.onRelease();
		pageShowManager = null;
	}

	@Override
	public void startActivityForResult(Intent aIntent, int aPosition) {
		// aPosition is passed as the request code, so onActivityResult receives it as requestCode.
		mBaseActivity.startActivityForResult(aIntent, aPosition);
	}

	@Override
	public boolean canExit() {
		// Always true here; finish() below does nothing.
		return true;
	}

	@Override
	public void finish() {
	}

	@Override
	public Location getMyLocation() {

		return mBaseActivity.getMyLocation();
	}

	@Override
	public void onLocationChanged(Location location) {
		PageObject pageObj = getCurrentPageObj();
		// When there is no current page, the location update is dropped.
		if (pageObj != null)
			pageObj.getPage().onLocationChanged(location);
	}

	/**
	 * 发送Handler到page
	 *
	 * @param action             action标记
	 * @param uniqueNum          窗口唯一标记
	 * @param obj                发送对象
	 */
	@Override
	public void sendToPage(int action, int uniqueNum, Object obj) {
		// Targets the "app" module; use the overload below for others.
		pageShowManager.sendToPage("app", action, uniqueNum, obj);
	}


	/**
	 * 发送Handler到page
	 *
	 * @param aMoudle            指定的模块名字
	 * @param action             action标记
	 * @param uniqueNum          窗口唯一标记
	 * @param obj                发送的对象
	 */
	@Override
	public void sendToPage(String aMoudle, int action, int uniqueNum, Object obj) {
		pageShowManager.sendToPage(aMoudle, action, uniqueNum, obj);
	}

	@Override
	public void showAlert(String aStrMsg) {
		Toast toast = Toast.makeText(mBaseActivity, aStrMsg, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void showAlert(int aMessage) {

		// getString throws Resources.NotFoundException for an unknown resource id.
		String aStrMsg = mBaseActivity.getResources().getString(aMessage);
		showAlert(aStrMsg);
	}

	/**
	 * 显示指定提示信息的等待提示框.
	 * <p>
	 *
	 * @param waitMsg 指定的提示信息
	 */
	@Override
	public void showProgressDialog(MyHttpHandler aHttpHandler, int waitMsg) {
		showProgressDialog(aHttpHandler, waitMsg, false);
	}

	@Override
	public void showProgressDialog(MyHttpHandler aHttpHandler, int waitMsg, boolean cancelable) {
		String msg = mBaseActivity.getResources().getString(waitMsg);
		// No title is set for resource-id messages.
		showProgressDialog(aHttpHandler, null, msg, cancelable);
	}

	/**
	 * 显示指定提示标题和提示信息的等待提示框.
	 * <p>
	 *
	 * @param titleMsg 指定的标题信息
	 * @param waitMsg  指定的提示信息
	 */
	@Override
	public void showProgressDialog(MyHttpHandler aHttpHandler, String titleMsg, String waitMsg) {
		showProgressDialog(aHttpHandler, titleMsg, waitMsg, false);
	}

	/**
	 * 显示的提示框内容不变.
	 * <p>
	 *
	 * @param waitMsg 指定的提示信息
	 */
	@Override
	public void showProgressDialog(int waitMsg) {
		String msg = mBaseActivity.getResources().getString(waitMsg);
		// No handler is passed, so back cancels nothing, and with cancelable false the dialog
		// stays until hideProgressDialog.
		showProgressDialog(null, null, msg, false);
	}

	/**
	 * 底层调用的ProgressDialog方法.
	 */
	private void showProgressDialog(final MyHttpHandler aHttpHandler, String titleMsg, String waitMsg,
	                                final boolean cancelable) {
		// Each call dismisses any dialog still showing, then builds a new one in mProgressDialog.
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(mBaseActivity);

		// With a null message nothing is shown, but mProgressDialog has already been replaced by
		// the unshown dialog.
		if (waitMsg != null) {
			// A null, empty or whitespace-only title is left off, so the dialog shows the message
			// alone.
			if (titleMsg != null && !"".equals(titleMsg.trim()))
				mProgressDialog.setTitle(titleMsg);

			mProgressDialog.setMessage(waitMsg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(cancelable);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evnet) {
					boolean result = false;
					// Back cancels the HTTP request with cancel(true) and returns false, so the
					// dialog still gets default back handling. That handling dismisses it only
					// when cancelable is true.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (aHttpHandler != null) {
							aHttpHandler.cancel(true);
						}
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						result = true;
					}
					return result;
				}
			});
			mProgressDialog.show();
		}
	}

	@Override
	public void hideProgressDialog() {
		// Does nothing when no dialog was created or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * No-op here; no dialog is shown and the listener is never called.
	 */
	@Override
	public void showDialog(String title, String msg, String leftBtn, String rightBtn, OnDialogListener dialogListener) {

	}

	@Override
	public void showDialog(int decription, int resId, String title, String msg, String leftBtn, String rightBtn, OnDialogListener dialogListener) {

	}

	@Override
	public void showDialog(int decription, int resId, String title, String msg, String leftBtn, String rightBtn, OnDialogListener dialogListener, int theme) {

	}

	@Override
	public void onNewVersionUpdate(VersionInfo aInfo) {
	}

	/**
	 * Page lifecycle is forwarded to the page manager. onPause and onRestart are protected, so
	 * only this package or subclasses drive them.
	 */
	public void onResume() {
		pageShowManager.getPageManager().onResume();
	}

	protected void onPause() {
		pageShowManager.getPageManager().onPause();
	}

	protected void onRestart() {
		pageShowManager.getPageManager().onRestart();
	}


	@Override
	public String getVersion() {
		try {
			// Flags 0 request no extra package data; only versionName is read.
			PackageInfo pi = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
			if (pi != null) {
				return pi.versionName;
			}
		} catch (Exception e) {
		}
		// Returned when the package lookup fails or yields null.
		return "1.0.0";
	}

	@Override
	public int getVersionCode() {

		try {
			PackageInfo pi = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
			if (pi != null) {
				return pi.versionCode;
			}
		} catch (Exception e) {
		}
		// Returned when the package lookup fails or yields null.
		return 100000;
	}

	/**
	 * 打电话
	 *
	 * @param phone 电话号码
	 */
	@Override
	public void tel(String phone) {
		String strTel = phone;
		// 构造Intent，使用url scheme调用拨号服务
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strTel));
		mBaseActivity.startActivity(intent);
	}

	@Override
	public WindowManager getWindowManager() {
		return mBaseActivity.getWindowManager();
	}

	/**
	 * 设置Title
	 *
	 * @param txtTitle 页面中Title控件
	 * @param titleId  Title的内容
	 */
	@Override
	public void setTitle(View txtTitle, int titleId) {
	}

	/**
	 * 设置Title
	 *
	 * @param txtTitle 页面中Title控件
	 * @param titleId  Title的View
	 */
	@Override
	public void setTitleCustomView(View txtTitle, View titleId) {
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
		ConnectivityManager manager = (ConnectivityManager) mBaseActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this returns false.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	@Override
	public void checkBaseDataDownLoad(boolean aIsForceUpdates) {

	}

	/**
	 * 是否正在显示Page
	 *
	 * @return 正在显示Page ：true，其他：false
	 */
	@Override
	public boolean isShowingPage() {
		// Delegates to the manager, so it must not be called after onRelease.
		return pageShowManager.isShowingPage();
	}

}

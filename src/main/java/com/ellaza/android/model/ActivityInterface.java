package com.ellaza.android.model;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;

import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

/**
 * show page功能
 */
public interface ActivityInterface extends ViewInterface {
    /******************* progress dialog ************************/
    /**
     * 显示加载完成提示框
     * 
     * @param stringResId
     *            提示文字资源id
     */
    public void showProgressDialog(MyHttpHandler httpHandler, int stringResId);

    /**
     * 显示加载完成提示框
     * 
     * @param stringResId
     *            提示文字资源id
     * @param keepScreenOn
     *            是否保持屏幕常亮
     */
    public void showProgressDialog(MyHttpHandler httpHandler, int stringResId, boolean keepScreenOn);

    /**
     * 显示进度提示框
     * 
     * @param title
     *            提示标题
     * @param message
     *            提示内容
     */
    public void showProgressDialog(MyHttpHandler httpHandler, String title, String message);

    /**
     * Overload that takes only a string resource id and no MyHttpHandler.
     */
    public void showProgressDialog(int stringId);

    /**
     * 隐藏进度提示框
     */
    public void hideProgressDialog();

    /**
     * Shows the soft keyboard for the given EditText; hideSoftInput below is its counterpart.
     */
    public void showSoftInput(EditText editText);

    public void hideSoftInput(EditText editText);

    /**
     * Version as a String; getVersionCode gives the int form.
     */
    public String getVersion();

    public int getVersionCode();

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param moduleName
     *            模块名称，如ProviderDataUtil.MODULE_EXAMPLE_INT
     * @param cfgPosition
     *            Page的position
     * @param obj
     *            ShowPage时候的参数，FilterObj可以为null
     */
    public void showPage(String moduleName, int cfgPosition, FilterObj obj);

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param moduleName
     *            模块名称，如ProviderDataUtil.MODULE_EXAMPLE_INT
     * @param cfgPosition
     *            Page的position
     */
    public void showPage(int mainPosition, String moduleName, int cfgPosition, FilterObj obj);

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param mainPosition
     *            Page的position
     * @param obj
     *            ShowPage时候的参数
     */
    public void showPage(int mainPosition, int cfgPosition, FilterObj obj);

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param mainPosition
     *            Page的position
     * @param obj
     *            ShowPage时候的参数
     * @param enterAnim
     *            进入动画
     * @param exitAnim
     *            退出动画
     */
    public void showPage(int mainPosition, int cfgPosition, FilterObj obj, Animation enterAnim,
            Animation exitAnim);

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param cfgPosition
     *            Page的position
     * @param obj
     *            ShowPage时候的参数
     */
    public void showPage(int cfgPosition, FilterObj obj);

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param cfgPosition
     *            Page的position
     */
    public void showPage(int cfgPosition);

    /**
     * Same signature as in ViewInterface, so one implementation serves both. Shorthand with
     * neither mainPosition nor FilterObj.
     */
    public void showPage(String moduleName, int cfgPosition);

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param moduleName
     *            模块名称，如ProviderDataUtil.MODULE_EXAMPLE_INT
     * @param cfgPosition
     *            Page的position
     * @param obj
     *            ShowPage时候的参数，FilterObj可以为null
     * @param keepPrevious
     *            是否保留之前的页面
     */
    public void showPage(int mainPosition, String moduleName, int cfgPosition, FilterObj obj,
            boolean keepPrevious);

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param moduleName
     *            模块名称，如ProviderDataUtil.MODULE_EXAMPLE_INT
     * @param cfgPosition
     *            Page的position
     * @param keepPrevious
     *            是否保留之前的页面
     */
    public void showPage(int mainPosition, String moduleName, int cfgPosition, FilterObj obj,
            boolean keepPrevious, Animation enterAnim, Animation exitAnim);

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param mainPosition
     *            Page的position
     * @param obj
     *            ShowPage时候的参数
     * @param keepPrevious
     *            是否保留之前的页面
     */
    public void showPage(int mainPosition, int cfgPosition, FilterObj obj, boolean keepPrevious);

    /**
     * Fullest overload without a module name: mainPosition and cfgPosition, plus keepPrevious and
     * both animations.
     */
    public void showPage(int mainPosition, int cfgPosition, FilterObj obj, boolean keepPrevious,
            Animation enterAnim, Animation exitAnim);

    /**
     * 跳跃显示第一個调用showPage的界面，其他都是调用栈都将被清空 譬如：1-》2-》3-》4-》5， 接下来是调用
     * showJumpFirstPage(5)-》showJumpFirstPage(6)-》showJumpFirstPage(4)， 此时调用栈的内容是5-》6-》4
     * 
     * @param mainPosition
     *            所被跳到的窗体Position
     * @param cfgPosition
     * @param obj
     */
    public void showJumpFirstPage(int mainPosition, String moduleName, int cfgPosition,
            FilterObj obj);

    /**
     * 跳跃显示第一個调用showPage的界面，其他都是调用栈都将被清空 譬如：1-》2-》3-》4-》5， 接下来是调用
     * showJumpFirstPage(5)-》showJumpFirstPage(6)-》showJumpFirstPage(4)， 此时调用栈的内容是5-》6-》4
     * 
     * @param mainPosition
     *            所被跳到的窗体Position
     * @param moduleName
     *            模块名
     * @param cfgPosition
     * @param obj
     * @param enterAnim
     *            进入动画
     * @param exitAnim
     *            退出动画
     */
    public void showJumpFirstPage(int mainPosition, String moduleName, int cfgPosition,
            FilterObj obj, Animation enterAnim, Animation exitAnim);

    /**
     * Overloads without moduleName. The module-name variants above carry the description of how
     * the call stack is cleared.
     */
    public void showJumpFirstPage(int mainPosition, int cfgPosition, FilterObj obj);

    public void showJumpFirstPage(int mainPosition, int cfgPosition, FilterObj obj,
            Animation enterAnim, Animation exitAnim);

    /**
     * The showJumpPrevious overloads follow one pattern: with or without moduleName, and with or
     * without enter and exit animations.
     */
    public void showJumpPrevious(int mainPosition, String moduleName, int cfgPosition, FilterObj obj);

    public void showJumpPrevious(int mainPosition, int cfgPosition, FilterObj obj);

    public void showJumpPrevious(int mainPosition, int cfgPosition, FilterObj obj,
            Animation enterAnim, Animation exitAnim);

    /**
     * 从当前正在显示的PageObject来重复上一个动作
     * 
     * @param mainPosition
     * @param moduleName
     * @param cfgPosition
     * @param obj
     * @param enterAnim
     * @param exitAnim
     */
    public void showJumpPrevious(int mainPosition, String moduleName, int cfgPosition,
            FilterObj obj, Animation enterAnim, Animation exitAnim);

    /**
     * 从当前正在显示的PageObject来重复上一个动作(剔除一个PageObject)
     * 
     * @param mainPosition
     *            要剔除的PageObject
     * @param obj
     *            ShowPage参数
     * @param enterAnim
     *            进入动画
     * @param exitAnim
     *            退出动画
     */
    public void showPrevious(int mainPosition, FilterObj obj, Animation enterAnim, Animation exitAnim);

    /**
     * 从当前正在显示的PageObject来重复上一个动作(剔除一个PageObject)
     * 
     * @param mainPosition
     *            要剔除的PageObject
     * @param obj
     *            ShowPage参数
     */
    public void showPrevious(int mainPosition, FilterObj obj);

    /**
     * Shortest showPrevious forms: only a FilterObj, or no arguments at all.
     */
    public void showPrevious(FilterObj obj);

    public void showPrevious();

    /**
     * 判斷當前是否正在顯示頁面
     */
    public boolean isShowingPage();

    /* ********************** push/pop/getPages Page Public Interface ********************/
    /**
     * 把一个PageObject加入MapStore的页面堆栈中,模块名称为空
     * 
     * @return PageObject
     */
    public PageObject pushPage(int mainPosition, int cfgPosition, FilterObj obj);

    /**
     * 把一个PageObject加入MapStore的页面堆栈中
     * 
     * @return PageObject
     */
    public PageObject pushPage(String moduleName, int cfgPosition, int mainPosition, FilterObj obj);

    /**
     * Same signature as ViewInterface.pushPage(PageObject, int, FilterObj), where the int is named
     * msgKey. Both declarations are one method. Likewise pushPage(String, int, int, FilterObj)
     * above matches ViewInterface's, whose third int is named msgKey instead of mainPosition.
     */
    public void pushPage(PageObject pageObj, int position, FilterObj obj);

    /**
     * 把当前MapStore页面堆栈的顶端(current)页面出栈
     */
    public void popCurrentPage();

    /**
     * 发信息到某页面
     * 
     * @param mainPosition
     *            子模块标识
     * @param msgKey
     *            SendHandler.WHAT_START
     * @param obj
     */
    public void sendToPage(int mainPosition, int msgKey, Object obj);

    /**
     * 发信息到某页面
     * 
     * @param moduleName
     *            主模块名
     * @param mainPosition
     *            子模块标识
     * @param msgKey
     *            SendHandler.WHAT_START
     * @param obj
     */
    public void sendToPage(String moduleName, int mainPosition, int msgKey, Object obj);

    /**
     * 从mainPosition获得页面
     * 
     * @param position
     *            获得页面的key
     * @return PageObject
     */
    public PageObject getPageObjByPos(int position);

    /**
     * 获得当前显示的页面的position
     * 
     * @return int position
     */
    public int getCurrentPagePosition();

    /**
     * Returns the current PageObject itself. getCurrentPagePosition returns only an int.
     */
    public PageObject getCurrentPageObj();

    /**
     * Also declared in ViewInterface with the same signature; there is one method to implement.
     */
    public String getCurrentModuleName();

    /**
     * Lookup that also takes a module name; the getPageObjByPos(int) above has none.
     */
    public PageObject getPageObjByPos(String moduleName, int position);

    /**
     * Matches Activity.getWindowManager(), so an Activity subclass implementing this interface
     * inherits it. The same holds for finish() and startActivityForResult(Intent, int) below.
     */
    public WindowManager getWindowManager();

    /**
     * 获得当前页面插入的最后一个元素在mPages中的位置
     * 
     * @return int 所有页面中该页面的位置
     */
    public int getCurrentPageIndex();

    /**
     * 获得显示屏的宽度
     * 
     * @return int
     */
    public int getScreenWidth();

    /**
     * 获得显示屏的高度
     * 
     * @return int
     */
    public int getScreenHeight();

    /**
     * 当退出的时候提示是否确定退出
     */
    public boolean canExit();

    public boolean checkNetworkState();

    /*********************** 响应GPS ************************/
    public void onLocationChanged(Location location);

    public Location getMyLocation();

    public void checkBaseDataDownLoad(boolean showAlert);

    public void onNewVersionUpdate(VersionInfo info);

    /**
     * Resource-id overload of showAlert(String) below.
     */
    public void showAlert(int resId);

    /**
     * 提示框
     * 
     * @param message
     *            提示消息
     */
    public void showAlert(String message);

    /**
     * 设置标题显示layout
     * 
     * @param customView
     *            自定义标题view
     * @param baseTitleView
     *            标题所在的view
     */
    public void setTitleCustomView(View customView, View baseTitleView);

    /**
     * 设置标题显示text
     * 
     * @param resId
     *            标题文字id
     */
    public void setTitle(View baseTitleView, int resId);

    public void finish();

    /**
     * 开始语音识别
     */
    public void startAitalk();

    /**
     * Counterpart to startAitalk above.
     */
    public void cancelAitalk();

    /**
     * Also declared in ViewInterface; there is one method to implement.
     */
    public void onRelease();

    /**
     * Exposes the pages as a concrete ArrayList of PageObject rather than a List.
     */
    public ArrayList<PageObject> getPages();

    /**
     * 显示提示框
     * 
     * @param dialogType
     *            0默认对话框、1列表对话框、2单选对话框、3多选对话框
     */
    public void showDialog(int iconId, int titleResId, String title, String message,
            String posiText, String negaText, OnDialogListener l, int dialogType);

    /**
     * Same as the overload above, minus dialogType.
     */
    public void showDialog(int iconId, int titleResId, String title, String message,
            String posiText, String negaText, OnDialogListener l);

    /**
     * Shortest form: no icon and no title resource id, with the title given as text.
     */
    public void showDialog(String title, String message, String posiText, String negaText,
            OnDialogListener l);

    public void startActivityForResult(Intent intent, int requestCode);

    /**
     * 拨打电话
     * 
     * @param number
     *            电话号码
     */
    public void tel(String number);
}

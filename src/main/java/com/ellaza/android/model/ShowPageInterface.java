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
public interface ShowPageInterface {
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
     * Overload with only a string resource id. This interface does not extend ViewInterface, so a
     * class must implement each one separately to be used as that type.
     */
    public void showProgressDialog(int stringId);

    /**
     * 隐藏进度提示框
     */
    public void hideProgressDialog();

    /**
     * Shows the soft keyboard for the given EditText; hideSoftInput is the counterpart.
     */
    public void showSoftInput(EditText editText);

    public void hideSoftInput(EditText editText);

    /**
     * Version as a String; getVersionCode is the int form.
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
     * @param moduleName
     *            模块名称，如ProviderDataUtil.MODULE_EXAMPLE_INT
     * @param cfgPosition
     *            Page的position
     * @param enterAnim
     *            进入动画
     * @param exitAnim
     *            退出动画
     */
    public void showPage(int mainPosition, String moduleName, int cfgPosition, FilterObj obj,
                         Animation enterAnim, Animation exitAnim);
    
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
     * @param obj
     *            ShowPage时候的参数，FilterObj可以为null
     * @param keepPrevious
     *            是否保留之前的页面
     */
    public void showPage(int mainPosition, String moduleName, int cfgPosition, FilterObj obj,
                                  boolean keepPrevious, Animation enterAnim, Animation exitAnim);

    /**
     * Shorthand with neither mainPosition nor FilterObj. Unlike ActivityInterface, no overloads
     * without a module name are declared here.
     */
    public void showPage(String moduleName, int cfgPosition);
    
    /**
     * 跳跃显示第一個调用showPage的界面，其他都是调用栈都将被清空
     * 譬如：1-》2-》3-》4-》5，
     * 接下来是调用showJumpFirstPage(5)-》showJumpFirstPage(6)-》showJumpFirstPage(4)，
     * 此时调用栈的内容是5-》6-》4
     * 
     * @param moduleName
     * @param cfgPosition
     * @param obj
     */
    public void showJumpFirstPage(int mainPosition, String moduleName, int cfgPosition,
                                  FilterObj obj);

    /**
     * 跳跃显示第一個调用showPage的界面，其他都是调用栈都将被清空
     * 譬如：1-》2-》3-》4-》5，
     * 接下来是调用showJumpFirstPage(5)-》showJumpFirstPage(6)-》showJumpFirstPage(4)，
     * 此时调用栈的内容是5-》6-》4
     * 
     * @param moduleName
     * @param cfgPosition
     * @param obj
     */
    public void showJumpFirstPage(int mainPosition, String moduleName, int cfgPosition,
                                  FilterObj obj, Animation enterAnim, Animation exitAnim);

    /**
     * Variant without animations of the showJumpPrevious below.
     */
    public void showJumpPrevious(int mainPosition, String moduleName, int cfgPosition,
                                 FilterObj obj);

    /**
     * 从当前正在显示的PageObject来重复上一个动作
     * 
     * @param cfgPosition
     * @param obj
     */
    public void showJumpPrevious(int mainPosition, String moduleName, int cfgPosition,
                                 FilterObj obj, Animation enterAnim, Animation exitAnim);

    /**
     * 从当前正在显示的PageObject来重复上一个动作(剔除一个PageObject)
     * 
     * @param cfgPosition
     *            要剔除的PageObject
     * @param obj
     *            ShowPage参数
     */
    public void showPrevious(int cfgPosition, FilterObj obj, Animation enterAnim, Animation exitAnim);

    /**
     * 从当前正在显示的PageObject来重复上一个动作(剔除一个PageObject)
     * 
     * @param cfgPosition
     *            要剔除的PageObject
     * @param obj
     *            ShowPage参数
     */
    public void showPrevious(int cfgPosition, FilterObj obj);

    /**
     * showPrevious with only a FilterObj, and with no arguments at all.
     */
    public void showPrevious(FilterObj obj);

    public void showPrevious();

    /**
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param cfgPosition
     *            Page的position
     */
    public void showPage(int cfgPosition);

    /**
     * 判斷當前是否正在顯示頁面
     */
    public boolean isShowingPage();

    /* ********************** push/pop/getPages Page Public Interface ********************/
    /**
     * 把一个PageObject加入MapStore的页面堆栈中
     * 
     * @param moduleName
     *            模块名称，如MODULE_EXAMPLE_INT
     * @param cfgPosition
     *            PageObject标识
     * @return PageObject
     */
    public PageObject pushPage(String moduleName, int cfgPosition, int msgKey, FilterObj obj);

    /**
     * Pushes an existing PageObject. The int is named msgKey, as in ViewInterface.
     */
    public void pushPage(PageObject pageObj, int msgKey, FilterObj obj);

    /**
     * 把当前MapStore页面堆栈的顶端(current)页面出栈
     */
    public void popCurrentPage();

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
     * 获得当前显示的页面的position
     * 
     * @return int position
     */
    public int getCurrentPagePosition();

    /**
     * Unlike ViewInterface, this interface declares no getCurrentModuleName, setScreenIndex or
     * getScreenIndex.
     */
    public PageObject getCurrentPageObj();

    /**
     * Lookup by module name and position; no int-only lookup is declared here.
     */
    public PageObject getPageObjByPos(String moduleName, int position);

    /**
     * Same signature as Activity.getWindowManager(), so an Activity subclass already provides it.
     * The same holds for finish and startActivityForResult below.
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
     * Resource-id overload of showAlert(String).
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
     * Counterpart to startAitalk.
     */
    public void cancelAitalk();

    public void onRelease();

    /**
     * Concrete ArrayList of PageObject, not a List.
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
     * Same as the overload above, without dialogType.
     */
    public void showDialog(int iconId, int titleResId, String title, String message,
            String posiText, String negaText, OnDialogListener l);

    /**
     * Shortest form: no icon and no title resource id.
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

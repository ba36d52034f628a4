package com.ellaza.android.model;

import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Page-stack contract that ActivityInterface extends. It holds only page navigation, lookup and
 * screen-index methods. Dialogs, progress and location are declared in ActivityInterface.
 */
public interface ViewInterface {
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
     * ShowPage功能(每一直pop掉top，然后push进一个Page)
     * 
     * @param moduleName
     *            模块名称
     * @param cfgPosition
     *            Page的position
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
     * Shortest showPrevious forms: only a FilterObj, or no arguments.
     */
    public void showPrevious(FilterObj obj);

    public void showPrevious();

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
     * Returns the current PageObject; getCurrentPagePosition gives only an int.
     */
    public PageObject getCurrentPageObj();

    /**
     * Module name of the current page. It is declared here but not in ShowPageInterface.
     */
    public String getCurrentModuleName();

    /**
     * The lookup needs the module name as well as the position.
     */
    public PageObject getPageObjByPos(String moduleName, int position);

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

    /**
     * Redeclared in ActivityInterface with the same signature; there is one method to implement.
     */
    public void onRelease();

    public ArrayList<PageObject> getPages();

    /**
     * Screen index setter and getter. ViewManagerInterface declares the same pair.
     */
    public void setScreenIndex(int screenIndex);

    public int getScreenIndex();
}

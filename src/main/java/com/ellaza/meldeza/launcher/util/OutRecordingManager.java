/*
 * Static helpers that turn event codes into launcher actions on MainActivity: placing calls,
 * playing or counting intercepted chat messages, toggling voice wake-up and moving between pages.
 * The navigation helpers share one pattern: if the target page id equals getCurrentPagePosition(),
 * the request goes to that page through sendToPage(pageId, code, arg); otherwise showPage opens
 * the page from the current position and carries the argument in a FilterObj. showPageByModel is
 * the dispatcher that maps event-type numbers onto these helpers. The message helpers read the
 * list of per-sender message maps from PlatformManager's intercept manager and the queues of
 * VoiceBroadcast. Many methods cast the Context to MainActivity, so callers must pass the activity
 * itself.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.text.TextUtils;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.ActionManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.setting.SettingPageMessageView;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class OutRecordingManager {
    /**
     * Tag values compared by playRescueTel to choose the number to dial; they are public, static
     * and not final, so callers must pass these same values.
     */
    public static int TELPHONE_LAND_RESCUE = 1;
    public static int TELPHONE_ALLIANCE_HEALTH = 2;
    public static int TELPHONE_HELP = 3;

    /**
     * 拨打救援电话
     */
    public static void playRescueTel(Context context, int tag) {
        // The first two tags log a click statistic before choosing their number; the third tag
        // dials without logging.
        String tel = "";
        if(tag == TELPHONE_LAND_RESCUE){//陆续救援电话
            StatisticsManager.onEvent_View_OnClick(context, "Launcher_RescuePage_RoadCall");
            tel = "021-55501001";

        } else if(tag ==TELPHONE_ALLIANCE_HEALTH){//健康联盟
            StatisticsManager.onEvent_View_OnClick(context, "Launcher_RescuePage_HealthCall");
            tel = "010-55501002";

        }else if(tag ==TELPHONE_HELP){
            tel = "4005550100";
        }
        // A tag matching none of the three constants still reaches makeCall, with tel left at its
        // initial value.
        CommonUtil.makeCall(context, tel);
    }


    /**
     * 是否登录微信
     */
    public static boolean isWXLogin(Context context){
        // Asks PlatformManager about platform type 0, the same type that logoutWechat passes to
        // logout.
        int type = 0;
        return PlatformManager.getInstance(context).isLogin(type);
    }

    /*
     * 启动消息草稿箱
     */
    public static void messageVoiceReply(Context context, ContactInfo contactInfo) {
        // The short-circuit means the cast to MainActivity only runs when Configs.isConnectCar is
        // true, so in that state the context must be the activity; the send dialog opens when no
        // car is connected or when isCarLifeForeground() reports true, and the alert is shown
        // otherwise.
        if(!Configs.isConnectCar || ((MainActivity)context).isCarLifeForeground()){
            SenderDialog.getInstance(context).showFullScreenWithPremission(contactInfo);
        }else {
            ((MainActivity)context).showAlert(R.string.message_send_unavailable);
        }
    }
    /*
     * 单独播放一个朋友的消息
     */
    public static void messageVoicePlaySingle(Context context) {
        // Plays at most one sender's messages: the walk stops at the first map entry whose list is
        // non-empty, and both outcomes below return, so later senders are never reached in one
        // call.
        ActionManager messageListenerManager = PlatformManager.getInstance(context).getInterceptManager();
        List<Map<String, List<WeMessage>>> messageList = messageListenerManager.getMessageList();
        if (messageList != null && messageList.size() > 0) { // 如果有消息
            for (Map<String, List<WeMessage>> map : messageList) {
                Set<Entry<String, List<WeMessage>>> frdmsgs = map.entrySet();
                for (Entry<String, List<WeMessage>> frdmsg : frdmsgs) {
                    List<WeMessage> curMessageList = frdmsg.getValue();
                    if (curMessageList != null && curMessageList.size() > 0) {
                        // 获取暂扣消息
                        List<WeMessage> tempBreakQueue = VoiceBroadcast.getInstance(context).getTempBreakQueue();
                        // When the temporary break queue is non-empty, only its head message is
                        // compared with the head of the candidate list.
                        if (tempBreakQueue != null && tempBreakQueue.size() > 0) {
                            WeMessage weMessage1st = tempBreakQueue.get(0);
                            WeMessage weMessage2st = curMessageList.get(0);
                            // Matching source ids mean this sender's messages already sit at the
                            // head of that queue, so breaking in again is skipped.
                            if (TextUtils.equals(weMessage1st.getSourceId(), weMessage2st.getSourceId())) {
                                return;
                            }
                        }
                        // Hands the whole list for this sender to VoiceBroadcast to be played at
                        // once.
                        VoiceBroadcast.getInstance(context).breakIn(curMessageList);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Mutes or unmutes the message listener, then notifies pages 4 and 1 with code 601 and the
     * same flag, and finally syncs the visible settings button.
     */
    public static void messageDisturb(Context context, boolean disturb){
        PlatformManager.getInstance(context).getMessageListenerManager().onMute(disturb);
        ((MainActivity)context).sendToPage(4, 601, Boolean.valueOf(disturb));
        ((MainActivity)context).sendToPage(1, 601, Boolean.valueOf(disturb));
        updataSetingView(context, disturb);
    }

    /**
     * 更新设置页面上勿扰模式的按钮的状态
     */
    private static void updataSetingView(Context context,boolean isShow) {
        // Does nothing unless the current page object holds a SettingPage; the button is then
        // restyled through that page's navi view, which is cast to SettingPageMessageView, and a
        // null view is skipped.
        PageObject pageObject = ((MainActivity)context).getCurrentPageObj();
        if(pageObject != null){
            BasePage page = pageObject.getPage();
            if (page instanceof SettingPage) { // 消息设置页面
                SettingPageMessageView settingPageMessageView = (SettingPageMessageView) ((SettingPage)page).getSettingPageNaviView();
                if(settingPageMessageView != null){
                    settingPageMessageView.setButtonStyle(isShow);
                }
            }
        }
    }

    /**
     * 打开微信登录页面
     */
    public static void startWechatLoginView(Context context,boolean isLogin) {
        // A null context does nothing; otherwise page 4 is shown from position -1 with action 606
        // and the isLogin flag as the filter tag.
        if(context != null){
            MainActivity mainContext = (MainActivity) context;
            FilterObj obj=new FilterObj();
            obj.setTag(isLogin);
            obj.setAction(606);
            mainContext.showPage(-1, 4, obj, true, null,null);
        }
    }
    /*
     * 打开微信播报设置页面
     */
    public static void startSettingPageMessageView(Context context) {
        MainActivity mainActivity = (MainActivity) context;
        // Sends code 303 with true to page 10014 without checking which page is current.
        mainActivity.sendToPage(10014, 303, true);
    }

    /*
     * 注销微信
     */
    public static void logoutWechat(Context context) {
        PlatformManager.getInstance(context).logout(0);
    }

    /*
     * 判断是否为车联微信群导航
     */
    public static boolean isWXGroupNavi() {
        ContactInfo contactInfo = OutCallNaviManager.getWxGroupNaviContactInfo();
        // True exactly when OutCallNaviManager holds a group-navigation contact.
        return contactInfo != null ? true : false;
    }

    /*
     * 停止微信群导航
     */
    public static void stopWechatGroupNavi(Context context) {
        PlatformManager.getInstance(context).getWebWXPlatform().stopGroupShare();
    }


    /**
     * True when VoiceBroadcast reports either break-in playback or live playback; it gives the
     * same result as isWechatMessagePlaying.
     */
    public static boolean wxPlayState(Context context){
        return VoiceBroadcast.getInstance(context).isBreakIn() || VoiceBroadcast.getInstance(context).isLiveIn();
    }

	 /*
     * 判断微信消息正在播放
     */
    public static boolean isWechatMessagePlaying(Context context) {
        // Both states are read before testing, unlike wxPlayState, which stops after a true
        // isBreakIn().
        boolean isPlayFile = VoiceBroadcast.getInstance(context).isLiveIn();
        boolean isBreakIn = VoiceBroadcast.getInstance(context).isBreakIn();
        if(isPlayFile || isBreakIn){
            return true;
        }
        return false;
    }

    /*
     * 获取朋友消息数量
     */
    public static int getMessageCountByFriend(Context context) {
        // Counts the maps in the message list, including maps whose lists are all empty; a null
        // list counts as 0.
        List<Map<String, List<WeMessage>>> messageList = PlatformManager.getInstance(context)
                .getInterceptManager().getMessageList();
        if (messageList == null) {
            return 0;
        }
        return messageList.size();
    }

    /*
     * 获取群聊消息数量
     */
    public static int getMessageCountByGroup(Context context) {
        // Counts only maps with at least one non-empty list; for example, three maps where one
        // holds only empty lists give 2 here but 3 from getMessageCountByFriend.
        int msgCount = 0;
        List<Map<String, List<WeMessage>>> messageList = PlatformManager.getInstance(context)
                .getInterceptManager().getMessageList();
        if (messageList != null) {
            for (Map<String, List<WeMessage>> map : messageList) {
                Set<Entry<String, List<WeMessage>>> frdmsgs = map.entrySet();
                for (Entry<String, List<WeMessage>> frdmsg : frdmsgs) {
                    List<WeMessage> curMessageList = frdmsg.getValue();
                    if (curMessageList != null && curMessageList.size() > 0) {
                        msgCount++;
                        // Leaving the inner loop makes each map count at most once, however many
                        // non-empty lists it holds.
                        break;
                    }
                }
            }
        }
        return msgCount;
    }



    public static void setVoiceOpenState(MainActivity mainContext,boolean isOpen){
        // While page 10014 is current, the change goes to that page as code 302 and neither the
        // flag nor the recorder is touched here.
        if(10014 == mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10014, 302, isOpen);
        }else{
            if(isOpen){
                //语音唤醒打开
                if(!Configs.isOpenArouse){
                    // Opening acts only when wake-up is off, so a repeated open neither rewrites
                    // the preference nor calls awakeUp twice.
                    Configs.isOpenArouse = true;
                    MyPreferenceManager.getInstance(mainContext).commitBoolean("isOpenArouse", Configs.isOpenArouse);
                    SoundRecordManager.getSoundRecordManager().awakeUp();
                }
            }else{
                //语音唤醒关闭
                Configs.isOpenArouse = false;
                // Closing always saves false and cancels wake-up, even when it was already off.
                MyPreferenceManager.getInstance(mainContext).commitBoolean("isOpenArouse", Configs.isOpenArouse);
                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
            }
        }
    }
    public static void goToSettingPage(MainActivity mainContext,int tag,int targetPageId){
        // Only target ids 10014 and 10020 are handled; any other id does nothing. The tag goes to
        // the page as code 304 when it is current, or as the FilterObj tag when it is opened.
        if(targetPageId == 10014){
            if(10014 ==  mainContext.getCurrentPagePosition()){
                mainContext.sendToPage(10014, 304,tag);
            }else {
                FilterObj obj=new FilterObj();
                obj.setTag(tag);
                mainContext.showPage(mainContext.getCurrentPagePosition(), 10014, obj, false, null,null);
            }
        }else if(targetPageId == 10020){
            if(10020 ==  mainContext.getCurrentPagePosition()){
                mainContext.sendToPage(10020, 304,tag);
            }else {
                FilterObj obj =new FilterObj();
                obj.setTag(tag);
                mainContext.showPage(mainContext.getCurrentPagePosition(), 10020, obj, false, null,null);
            }
        }
    }

    /**
     * Always targets page 10020: code 501 with the position when current, otherwise a FilterObj
     * with that position as tag and type 1.
     */
    public static void goToHelpgPage(MainActivity mainContext,int position){
            if(10020 ==  mainContext.getCurrentPagePosition()){
                mainContext.sendToPage(10020, 501,position);
            }else {
                FilterObj obj =new FilterObj();
                obj.setTag(position);
                obj.setType(1);
                mainContext.showPage(mainContext.getCurrentPagePosition(), 10020, obj, false, null,null);
            }

    }
    public static void goToNewPage(MainActivity mainContext,int position){
        if(10001 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10001, 23,position);
        }else if(10019 ==  mainContext.getCurrentPagePosition()){
            // On page 10019, position 83 is sent to page 10019 itself with code 25; any other
            // position opens page 10001 with the position as tag.
            if(position == 83){
                mainContext.sendToPage(10019, 25,position);
            }else {
                FilterObj obj=new FilterObj();
                obj.setTag(position);
                mainContext.showPage(mainContext.getCurrentPagePosition(), 10001, obj, false, null, null);
            }
        }else {
            FilterObj obj=new FilterObj();
            obj.setTag(position);
            mainContext.showPage(mainContext.getCurrentPagePosition(), 10001, obj, false, null,null);
        }
    }
    /**
     * Acts only when page 10001 (code 24) or page 10019 (code 25) is current; from any other page
     * the call does nothing.
     */
    public static void goNewsPageReceive(MainActivity mainContext,int position){
        if(10001 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10001, 24,position);
        }else if(10019 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10019, 25,position);
        }
    }

    /**
     * Uses the pageId argument rather than the current page to decide which page gets the status
     * code; other ids are ignored.
     */
    public static void setNewPlayStatue(MainActivity mainContext,int pageId){
        if(10001 ==  pageId){
            mainContext.sendToPage(10001, 27, null);
        }else if(10019 ==  pageId){
            mainContext.sendToPage(10019, 28, null);
        }
    }

    /**
     * When page 10018 is not current, the radio id travels as the FilterObj position with
     * Configs.FLAG_XM_VOICE as its flag, not as the tag.
     */
    public static void playXMLYID(MainActivity mainContext,int radioid){
        if(10018 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10018, 299,radioid);
        }else {
            FilterObj mObj=new FilterObj();
            mObj.setFlag(Configs.FLAG_XM_VOICE);
            mObj.setPosition(radioid);
            mainContext.showPage(mainContext.getCurrentPagePosition(), 10018,mObj,false,null,null);
        }
    }
    public static void goToLoginPage(MainActivity mainContext,boolean isRegist){

        // Does nothing if page 10013 is already current; registration passes a filter with tag
        // true, while a plain login passes no filter.
        if(10013 !=  mainContext.getCurrentPagePosition()){
            if(isRegist){
                FilterObj fObj=new FilterObj();
                fObj.setTag(true);
                mainContext.showPage(mainContext.getCurrentPagePosition(), 10013, fObj, false,null,null);
            }else {
                mainContext.showPage(mainContext.getCurrentPagePosition(), 10013,null,false,null,null);
            }
        }
    }
    /**
     * Returns 0 when there is no current page object, -1 when the object holds no page, and
     * otherwise the page's own getMyViewPosition().
     */
    public static int getCurrentPageIndex(Context context){
        int pageIndex=0;
        PageObject pageObject = ((MainActivity) context).getCurrentPageObj();
        if(pageObject != null){
            BasePage page = pageObject.getPage();
            if(page==null){
                pageIndex = -1;
            }else {
                pageIndex = page.getMyViewPosition();
            }
        }
        return pageIndex;
    }
    /**
     * Unlike the other helpers, it opens page 1 through showJumpFirstPage when that page is not
     * current, passing the index as the tag.
     */
    public static void goToHomePage(MainActivity mainContext,int index){
        if(1 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(1, 222,index);
        }else {
            FilterObj obj=new FilterObj();
            obj.setTag(index);
            mainContext.showJumpFirstPage(mainContext.getCurrentPagePosition(), 1, obj, null, null);
        }
    }

    /**
     * startLoclMusic, startQQMusic and startXMLYMusic share this shape, differing only in page id
     * (10017, 10016, 10018) and the code sent to an already open page (223, 224, 232); they open
     * the page with true as showPage's fourth argument.
     */
    public static void startLoclMusic(MainActivity mainContext,boolean isYuYinStart){
        if(10017 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10017, 223,isYuYinStart);
        }else {
            FilterObj obj=new FilterObj();
            obj.setTag(isYuYinStart);
            mainContext.showPage(mainContext.getCurrentPagePosition(), 10017, obj, true, null,null);
        }
    }

    public static void startQQMusic(MainActivity mainContext,boolean isYuYinStart){
        if(10016 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10016, 224,isYuYinStart);
        }else {
            FilterObj obj=new FilterObj();
            obj.setTag(isYuYinStart);
            mainContext.showPage(mainContext.getCurrentPagePosition(), 10016, obj, true, null,null);
        }
    }

    public static void startXMLYMusic(MainActivity mainContext,boolean isYuYinStart){
        if(10018 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10018, 232,isYuYinStart);
        }else {
            FilterObj obj=new FilterObj();
            obj.setTag(isYuYinStart);
            mainContext.showPage(mainContext.getCurrentPagePosition(), 10018, obj, true, null,null);
        }
    }

    /**
     * Only forwards code 225 when page 10016 is already current; otherwise nothing happens.
     */
    public static void openQQMusicLike(MainActivity mainContext, boolean isYuYinStart){
        if(10016 ==  mainContext.getCurrentPagePosition()){
            mainContext.sendToPage(10016, 225,isYuYinStart);
        }
    }

    /**
     * Opens page 10016 with no filter, even when it is already current.
     */
    public static void openQQMusic(MainActivity mainContext){
        mainContext.showPage(mainContext.getCurrentPagePosition(), 10016, null, true, null,null);
    }

    /*
     * 根据事件类型打开对应页面
     */
    public static void showPageByModel(MainActivity mainContext,int eventType){
        // Each event type is handled by a single branch, and several types share a branch;
        // unlisted types fall to the empty default.
        switch (eventType) {
                case 21://本地音乐
                    startLoclMusic(mainContext,true);
                    break;

                case 22://QQ音乐
                    startQQMusic(mainContext,true);
                    break;

                case 24:
                    startXMLYMusic(mainContext,true);
                    break;

                case 67:
                    goToHomePage(mainContext,1);
                    break;

                case 99: //回家
                    OutCallNaviManager.goHome(mainContext,mainContext.getCurrentPagePosition());
                    break;

                case 101: //回公司
                    OutCallNaviManager.goCom(mainContext,mainContext.getCurrentPagePosition());
                    break;

                case 110:
                    // The stored contact is cleared after the dialog opens, so a repeated event
                    // 110 does nothing until a new contact is set.
                    if(null != Configs.currentContactInfo){
                        SenderDialog.getInstance(mainContext).showFullScreenWithPremission(Configs.currentContactInfo);
                        Configs.currentContactInfo = null;
                    }
                    break;

                case 114:
                    goToHomePage(mainContext,0);
                    break;

                case 120:
                    // Events 120, 121 and 123 all target page 3, passing 402, 401 or 403 as the
                    // sendToPage code when it is current, or as the FilterObj flag when it is
                    // opened.
                    if(mainContext.getCurrentPagePosition() == 3){
                        mainContext.sendToPage(3, 402, null);
                    }else {
                        FilterObj obj=new FilterObj();
                        obj.setFlag(402);
                        mainContext.showPage(mainContext.getCurrentPagePosition(), 3, obj, false, null,null);
                    }
                    break;

                case 121:
                    if(mainContext.getCurrentPagePosition() == 3){
                        mainContext.sendToPage(3, 401, null);
                    }else {
                        FilterObj obj=new FilterObj();
                        obj.setFlag(401);
                        mainContext.showPage(mainContext.getCurrentPagePosition(), 3, obj, false, null,null);
                    }
                    break;

                case 123:
                    if(mainContext.getCurrentPagePosition() == 3){
                        mainContext.sendToPage(3, 403, null);
                    }else {
                        FilterObj obj=new FilterObj();
                        obj.setFlag(403);
                        mainContext.showPage(mainContext.getCurrentPagePosition(), 3, obj, false, null,null);
                    }
                    break;

                case 150:
                    goToHomePage(mainContext,2);
                    break;

                case 170:
                    OutCallNaviManager.openDataUpdatePageDownList(mainContext);
                    break;

                case 171:
                    OutCallNaviManager.openDataUpdatePageCityList(mainContext);
                    break;

                case 172:
                    OutCallNaviManager.openMyTripPage(mainContext);
                    break;

                case 173:
                case 174://目的地搜索历史
                    OutCallNaviManager.showDestHistory(mainContext);
                    break;

                case 175:
                    OutCallNaviManager.showFavoriteView(mainContext);
                    break;

                case 176:
                    goToSettingPage(mainContext,2,10014);
                    break;

                //进入设置页面
                case 190:
                    goToSettingPage(mainContext,0,10014);
                    break;

                case 191:
                case 192:
                    goToSettingPage(mainContext,0,10020);
                    break;

                case 194:
                case 196:
                case 203:
                case 210:
                case 211:
                    // The same view opens either way; only the flag differs, false when already
                    // logged in and true when not.
                    if (isWXLogin(mainContext)) {
                        startWechatLoginView(mainContext,false);
                    } else {
                        startWechatLoginView(mainContext,true);
                    }
                    break;

                case 195:
                    goToSettingPage(mainContext,1,10014);
                    break;

                case 197:
                    goToSettingPage(mainContext,3,10014);
                    break;

                // Events 200, 201 and 202 all lead to a plain login without the registration tag.
                case 200:
                case 201:
                    goToLoginPage(mainContext,false);
                    break;
                case 202:
                    goToLoginPage(mainContext,false);
                    break;

                case 204:
                    goToHelpgPage(mainContext,3);
                    break;

                case 205:
                    goToHelpgPage(mainContext,2);
                    break;

                case 206:
                    mainContext.showPage(mainContext.getCurrentPagePosition(), 5, null, false, null,null);
                    break;
                default:
                    break;
            }

    }
}

/*
 * Gives the app one entry point to a web WeChat session and to group and device features, passing
 * each call on to WechatSession, GroupManager or DeviceManager. The app sets a listener first.
 * setListener wraps it so that callbacks from threads other than main are reposted to a Handler,
 * and gives the wrapper to the group and device managers. The session gets the wrapper through
 * start and through each request. start and the listener-checked session calls do nothing until a
 * listener is set. The static destroy shuts everything down and drops the singleton, so the next
 * getInstance builds a new one.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.os.Handler;

import com.meldeza.android.welink.wechat.http.HttpSession;
import com.meldeza.android.welink.wechat.http.ImageCacheManager;
import com.meldeza.android.welink.wechat.model.ContactDetail;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocMsgBean;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;

import java.util.List;

public final class WechatManager {

    private final WechatSession session;
    private final GroupManager groupManager;
    private final DeviceManager deviceManager;
    /**
     * The wrapper built by setListener, not the app's own object; null until setListener gets a
     * non-null argument.
     */
    private OnWechatLifeListener listener;

    /**
     * Set by start and cleared by stop; while it is false, the wrapper drops onWeChatData calls.
     */
    boolean started;
    final String tag = WechatManager.class.getSimpleName();
    /**
     * Made without a Looper argument, so it binds to the Looper of the thread that builds the
     * manager, and reposted callbacks run on that thread. The first getInstance call therefore
     * needs a thread that has a Looper. destroy sets this field to null.
     */
    Handler handler = new Handler();

    private static WechatManager instance;

    /**
     * The session gets the group manager before any call can reach it; the device manager stands
     * apart.
     */
    private WechatManager(Context context) {
        this.session = new WechatSession(context);
        this.groupManager = new GroupManager(context);
        session.setGroupManager(groupManager);
        this.deviceManager = new DeviceManager(context);
    }

    /**
     * Creates the instance only on the first call. Later calls return that instance and ignore
     * their context until destroy clears it.
     */
    public static WechatManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatManager(context);
        }
        return instance;
    }

    /**
     * 设置为调试输出
     *
     * @param debug default is {@code true}
     */
    public final void setDebug(boolean debug) {
        // Writes the static flag on Logger2, so it changes all logging in the process, not only
        // this manager's.
        Logger2.debug = debug;
    }

    /**
     * 设置微信 从启动开始，到终止为离开等 整个生命周期 状态监听
     */
    public final void setListener(final OnWechatLifeListener appListener) {
        Logger2.logError(tag, "setListener() called appListener=" + appListener);
        // A null argument is ignored, and any listener wrapped earlier stays in place.
        if (appListener != null) {
            listener = new OnWechatLifeListener() {

                @Override
                public void onWeChatData(final int status, final Object data) {
                    Logger2.logError(tag, "InnerListener() onWeChatData called status=" + status + " & isStart=" + started + " & currentThreadName="
                            + Thread.currentThread().getName() + " & appListener=" + appListener);
                    // Events that arrive while not started are dropped, not queued for later.
                    if (started) {
                        // The thread is recognised by its name. On any thread not named main, the
                        // callback is posted to handler; if destroy has already cleared handler,
                        // the callback is dropped.
                        if (!Thread.currentThread().getName().equals("main")) {
                            Logger2.logError(tag, "InnerListener() !main mHandler=" + handler);
                            if (handler != null) {
                                Logger2.logError(tag, "InnerListener() !main start");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger2.logError(tag, "InnerListener() post onWeChatData");
                                        appListener.onWeChatData(status, data);
                                    }
                                });
                            }
                        } else {
                            Logger2.logError(tag, "InnerListener() main thread onWeChatData");
                            appListener.onWeChatData(status, data);
                        }
                    }
                }

                @Override
                public boolean onWeChatAction(int status, Object data) {
                    // Runs on the calling thread, because the caller needs the boolean result
                    // straight away.
                    return appListener.onWeChatAction(status, data);
                }

                @Override
                public void onGroupResponse(final int status, final Object data, final String ret_msg) {
                    Logger2.logError(tag, "InnerListener() onGroupResponse called status=" + status + " & isStart="
                            + started + "currentThreadName=" + Thread.currentThread().getName() + " & appListener=" + appListener);
                    // Unlike onWeChatData, group responses are delivered whether or not started is
                    // set.
                    if (!Thread.currentThread().getName().equals("main")) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    appListener.onGroupResponse(status, data, ret_msg);
                                }
                            });
                        }
                    } else {
                        appListener.onGroupResponse(status, data, ret_msg);
                    }
                }

                @Override
                public void onDeviceResponse(int type, Object data) {
                    Logger2.logError(tag, "InnerListener() onDeviceResponse called status=" + type + " & isStart=" + started +
                            "currentThreadName=" + Thread.currentThread().getName() + " & appListener=" + appListener);
                    // Device responses are not reposted; they run on whatever thread reports them.
                    appListener.onDeviceResponse(type, data);
                }
            };
            // The managers keep this wrapper; calling setListener again gives them a new one.
            groupManager.setListener(listener);
            deviceManager.setListener(listener);
        }
    }


    /**
     * 开始分析
     */
    public final void start() {
        Logger2.logError(tag, "start() called isStart=" + started + " & listener=" + listener);
        // Needs a listener; a second start while already running is ignored.
        if (!started && hasListener()) {
            started = true;
            session.start(listener);
        }
    }


    /**
     * 结束分析，关闭会话
     */
    public final void stop() {
        Logger2.logError(tag, "stop() called isStart=" + started);
        if (started) {
            started = false;
            session.stop();
        }
    }

    /**
     * 请求登出
     */
    public final void logout() {
        Logger2.logError(tag, "logout listener=" + listener);
        // Like sendMsg, sendLocation and loadVoice below, this is skipped without any error when
        // no listener is set.
        if (hasListener()) {
            session.logout(listener);
        }
    }

    /**
     * 强制登出
     */
    public final void forceLogout() {
        // Runs without the listener check used by logout.
        session.forceLogout();
    }


    /**
     * 发送文本消息
     */
    public final void sendMsg(String toUid, String msg) {
        if (hasListener()) {
            session.sendMsg(listener, toUid, msg);
        }
    }

    /**
     * 发送位置消息
     */
    public final void sendLocation(String toUid, LocMsgBean msgBean) {
        if (hasListener()) {
            session.sendLocation(listener, toUid, msgBean);
        }
    }


    /**
     * 加载发送的语音
     */
    public final void loadVoice(MsgInfo msgInfo) {
        if (hasListener()) {
            session.loadVoice(listener, msgInfo);
        }
    }


    //----------------------------------------------------------------------------


    public final void bindById(String id) {
        groupManager.bindById(id);
    }

    public final void showGroupWith(String group) {
        // A contact that is not found gives null, which is logged and still passed to the group
        // manager.
        ContactDetail bean = session.getContactDetail(group);
        Logger2.logError("GroupNaviController", "[\u7fa4\u7ec4\u5bfc\u822a]----->showGroupWith[contactInfo="
                + (bean == null ? "null" : bean.toString()));
        groupManager.showGroupWith(bean, session.getLoginUser(), true);
    }

    public final void stopGroupShare() {
        groupManager.stopGroupShare();
    }

    public final void updateLocWith(double latitude, double longitude) {
        groupManager.updateLocWith(latitude, longitude);
    }

    public final List<MemberBean> getCurrGroupMembers() {
        return groupManager.getCurrGroupMembers();
    }

    public final ContactInfo getCurrGroupInfo() {
        return groupManager.getCurrGroupInfo();
    }

    public final ContactInfo getCurrentUserInfo() {
        // After a bound login, the user comes from the group manager; otherwise it comes from
        // WechatSession's static getter.
        return isBindLogin()?groupManager.getCurrentUserInfo():WechatSession.getCurrentUserInfo();
    }

    public final boolean isBindLogin() {
        return groupManager.isBindLogin();
    }

    public final void createInviteCode(List<MemberBean> group) {
        groupManager.createInviteCode(group);
    }

    public final boolean isScanLogin() {
        return session.isScanLogin();
    }

    public final void createInviteCode2() {
        groupManager.createInviteCode2();
    }

    public final void getGroupMember(String userName) {
        session.getGroupMember(userName);
    }

    public final void getImageByUrl(String url, OnWechatImageListener listener) {
        session.getImageByUrl(url, listener);
    }

    private boolean hasListener() {
        return listener != null;
    }

    public final void initDevice(String imei) {
        deviceManager.initDevice(imei);
    }

    public final void devRelease() {
        deviceManager.release();
    }

    public final void getUserHeadImage(String url) {
        deviceManager.getUserHeadImage(url);
    }



    /**
     * 销毁WeChat实例
     */
    public static void destroy() {
        // Handler callbacks are removed and handler is cleared first, so no reposted callback
        // reaches the app during teardown. Then the session and group sharing stop, and the shared
        // HTTP session and image cache are released. Clearing instance makes the next getInstance
        // build new managers.
        if (instance != null) {
            Logger2.logError(instance.tag, "destroy() called");
            if (instance.handler != null) {
                instance.handler.removeCallbacksAndMessages(null);
                instance.handler = null;
            }
            instance.stop();
            instance.stopGroupShare();
            HttpSession.shutdown();
            ImageCacheManager.release();
            instance = null;
        }
    }
}

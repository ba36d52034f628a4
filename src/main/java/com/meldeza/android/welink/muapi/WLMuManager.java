/*
 * Single app-wide entry point that forwards calls to one LinkController and relays that
 * controller's callbacks to one WLMuHelperListener. Data, debug-text and state callbacks are
 * posted through a Handler bound to the thread that built the instance and re-check the listener
 * when they run. Touch, video, record, car-data and stop-voice callbacks are called directly on
 * the thread the controller calls from. The usual order is getInstance, setOnWLMuHelperListener,
 * startWeLink, then stopWeLink and destroy, which drops the singleton. Some settings write static
 * state in GlobalConfig or SocketConfig instead, affecting every user of those classes.
 */
package com.meldeza.android.welink.muapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meldeza.android.welink.control.GlobalConfig;
import com.meldeza.android.welink.control.LinkController;
import com.meldeza.android.welink.control.Utils;
import com.meldeza.android.welink.control.WelinkCode;
import com.meldeza.android.welink.socket.SocketConfig;

import java.security.KeyStore;

/**
 * 提供给外部使用的Welink接口
 */
public final class WLMuManager implements WelinkCode, LinkController.Callback2 {

    private static WLMuManager instance;
    private LinkController controller;
    private Context context;
    private Handler handler;

    /**
     * Static switch; while false, onDebugText drops every message.
     */
    static public boolean isDebug = false;

    /**
     * The Handler binds to this thread's looper, so posted callbacks run on the thread that first
     * calls getInstance; on a thread without one, Looper.prepare() runs first because new
     * Handler() throws there.
     */
    private WLMuManager(Context context) {
        this.context = context.getApplicationContext();
        //为空进行初始化，由于子线程不能创新handler，要使用。 ,否则会空指针异常
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        handler = new Handler();
        controller = new LinkController(this.context, this);
    }

    /**
     * Does not prepare a looper, so it must be built on a thread that already has one; the JSON
     * string goes to the controller unchanged.
     */
    private WLMuManager(Context context, String strJson) {
        this.context = context.getApplicationContext();
        handler = new Handler();
        controller = new LinkController(this.context, this, strJson);
    }

    /**
     * 获取WLMuManager单例，无需与Hu绑定，<br>
     * 可独立运行
     */
    public synchronized static WLMuManager getInstance(Context context) {
        // The first call constructs and needs a non-null context; later calls return the same
        // instance and only swap the stored application context, while the controller keeps the
        // one it was built with.
        if (instance == null) {
            instance = new WLMuManager(context);
        }
        if (context != null) instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized static WLMuManager getInstance(Context context, String strJson) {
        // When an instance already exists, strJson is ignored, even if that instance came from the
        // one-argument overload.
        if (instance == null) {
            instance = new WLMuManager(context, strJson);
        }
        if (context != null) instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Guards start and stop so repeated calls reach the controller only on a real change, e.g. two
     * startWeLink calls start it once.
     */
    private boolean started;

    /**
     * 开始运行WeLink
     */
    public final void startWeLink() {
        if (!started) {
            started = true;
            controller.start();
        }
    }

    /**
     * 停止WeLink运行
     */

    public final void stopWeLink() {
        if (started) {
            started = false;
            controller.stop();
        }
    }

    /**
     * 发送数据给Hu
     */

    public final void sendData(String json) {
        controller.sendData(json);
    }

    public final void sendData(byte[] data, int length) {
        controller.sendData(data, length);
    }

    /**
     * Single listener, read without a lock; the direct relays copy it to a local so a concurrent
     * clear can't land between the null check and the call.
     */
    WLMuHelperListener listener;

    /**
     * Synchronized on the manager, so concurrent callers reach the controller one at a time;
     * sendData has no such lock.
     */
    public final synchronized void sendDataToHu(byte[] data, int length) {
        controller.sendDataToHu(data, length);
    }

    /**
     * HU 来的车信息
     */
    @Override
    public final void receiveCarDataFromHu(byte[] data, Object obj) {
        WLMuHelperListener l = listener;
        if (l != null) l.receiveCarDataFromHu(data, obj);
    }

    public final void setLicense(int param) {
        controller.setLicense(param);
    }

    /**
     * 销毁组件，必须在onDestroy中做
     */
    public final void destroy() {
        // Clears the singleton so the next getInstance builds a new manager and controller;
        // references still held to this object keep pointing at the destroyed controller.
        controller.destroy();
        instance = null;
        listener = null;
    }

    /**
     * welink listener
     */
    public final void setOnWLMuHelperListener(WLMuHelperListener aListener) {
        listener = aListener;
    }

    /**
     * receive data from HU
     */
    @Override
    public final void onDataReceive(final String str) {
        // Checked before posting to skip the post, and again inside run because the listener may
        // be cleared or replaced before the message is handled.
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onDataReceive(str);
                    }
                }
            });
        }
    }

    /**
     * debug info fro welink
     */
    @Override
    public final void onDebugText(final String text) {
        // Relayed only when isDebug is true and a listener is set; otherwise the text is dropped,
        // not queued.
        if (isDebug && listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onDebugText(text);
                    }
                }
            });
        }
    }

    /**
     * welink state
     */
    @Override
    public final void onStateChanged(final int state, final Object obj) {
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onStateChanged(state, obj);
                    }
                }
            });
        }
    }

    /**
     * receive HU Touch event
     *
     * @param event_action
     * @param x
     * @param y
     * @type 触屏事件 1: Down  (按下) 3: Move (移动) 2: Up (松手) 0: Cancel (取消)
     */
    public final void onTouchReceive(int event_action, int x, int y) {
        // Called synchronously on the caller's thread, unlike the posted callbacks.
        WLMuHelperListener l = listener;
        if (l != null) {
            l.onTouchReceive(event_action, x, y);
        }
    }

    /**
     * enable bluetooth
     */
    public final void enableBluetooth() {
        controller.enableBluetooth();
    }

    /**
     * get the top activity package name
     */
    public final String getTopAppPackageName() {
        // Always returns null, as does getLastAppPackageName.
        return null;
    }

    /**
     * get the top last activity package name
     */
    public final String getLastAppPackageName() {
        return null;
    }

    /**
     * 获取平台信息
     */
    public final String getPlatform() {
        return controller.getPlatform();
    }

    /**
     * 获取当前Hu的版本号
     */
    public final String getHuVersion() {
        return controller.getHuVersion();
    }

    /**
     * 获取Hu编号
     */
    public final String getHuSnCode() {
        return controller.getHuSnCode();
    }


    /**
     * start userinterface
     */
    public final void adbStartApp(String str) {
    }

    /**
     * Video bytes are handed over as received, on the controller's thread, with no copy or queue.
     */
    @Override
    public final void onReceiveDataChanncel(byte[] data, int len) {
        WLMuHelperListener l = listener;
        if (l != null) {
            l.onReceiveDataChanncel(data, len);
        }
    }

    @Override
    public final void onReceiveRecordDataChanncel(byte[] data) {
        WLMuHelperListener l = listener;
        if (l != null) l.onReceiveRecordDataChanncel(data);
    }

    public final void startRecord() {
        controller.startRecord();
    }

    public final void stopRecord() {
        controller.stopRecord();
    }

    /**
     * 获取Hu是否支持麦克风
     */
    public final Boolean isHuSupportRecording() {
        return controller.isHuSupportRecording();
    }

    public final void destroyReceiver() {
        controller.destroyReceiver();
    }


    public final String getGuid() {
        return controller.getGuid();
    }


    /**
     * 是否支持电话功能
     */
    public final boolean isHuSupportCall() {
        // Always false; the controller is not consulted.
        return false;
    }

    /**
     * app默认的录音方式
     */
    public final int getRecordDefault() {
        return controller.getRecordDefault();
    }

    /**
     * 版本号
     */
    public final String getVersionCode() {
        return controller.getVersionCode();
    }

    /**
     * Hu是否支持下载
     */
    public final String gethuLocalDownLoadCode() {
        return controller.getHuLocalDownLoadCode();
    }

    /**
     * 停止播放语音
     */
    @Override
    public final void onStopPlayVoice(byte[] data) {
        WLMuHelperListener l = listener;
        if (l != null) {
            l.onStopPlayVoice(data);
        }
    }

    public final void sendVoiceData(byte[] data) {
        controller.sendVoiceData(data);
    }


    /**
     * 使用的连接方式  0:wifi  1:2G/3G/4G
     */
    public final int getLinkMethod() {
        return controller.getLinkMethod();
    }


    public final void startAoa(Intent intent) {
        controller.startAoa(intent);
    }

    /**
     * When GlobalConfig.DEBUG is on, a timestamped line is written through Utils before
     * forwarding; the bytes themselves are not logged.
     */
    public final void sendCarDataToHu(byte[] bytes) {
        if (GlobalConfig.DEBUG) {
            String path = "/Test/sendCarDataToHu.txt";
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "=sendCarDataToHu--->", path, true);
        }
        controller.sendCarDataToHu(bytes);
    }

    public final WLMuParam getWLMuParam() {
        return controller.getWLMuParam();
    }

    /**
     * 设置ssl通信服务端证书信息(TCP/AOA)
     *
     * @param keyStore
     * @param password
     */
    public final void setServerCertInfo(KeyStore keyStore, String password) {
        // Stored in the SocketConfig singleton rather than passed to the controller; the debug log
        // prints the keystore but replaces the password with ***.
        SocketConfig.getInstance().setServerCertInfo(keyStore, password);
        if (GlobalConfig.DEBUG) {
            String path = "/Test/AoaSSLChannelMuController.txt";
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===setServerCertInfo===store==" + keyStore + "---pwd--->***", path, true);
        }
    }

    /**
     * 设置ssl通信的客户端证书信息(TCP/AOA)
     *
     * @param keyStore
     * @param password
     */
    public final void setClientCertInfo(KeyStore keyStore, String password) {
        SocketConfig.getInstance().setClientCertInfo(keyStore, password);

        if (GlobalConfig.DEBUG) {
            String path = "/Test/AoaSSLChannelMuController.txt";
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===setClientCertInfo===store==" + keyStore + "---pwd--->***", path, true);
        }
    }

    public final void onCallBack(int startIndex, byte[] VedioData) {
        // Frames go to the controller before the debug log, which reads the array's length.
        controller.onVideoData(VedioData);
        if (GlobalConfig.DEBUG) {
            String path = "/Test/onCallBack.txt";
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---------onCallBack===VedioData---->" + VedioData.length, path, true);
        }
    }

    public final void isStartVideo(boolean isStartVedio) {
        controller.setStartVideo(isStartVedio);
    }

    public final void onScreenNoUpdate() {
        controller.onScreenNoUpdate();
    }

    public final void setPhoneWH(int w, int h) {
        controller.setPhoneWH(w, h);
    }

    /**
     * AOA/AOATCP  设置H264的宽高
     *
     * @param w
     * @param h
     */
    public final void setH264WH(int w, int h) {

        // Writes the static GlobalConfig fields, not the controller as setPhoneWH does, so the
        // size is shared process-wide.
        GlobalConfig.phoneHeight = h;
        GlobalConfig.phoneWidth = w;

        if (GlobalConfig.DEBUG) {
            String path = "/Test/AOA.txt";
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===setH264WH--mHeight--->" + GlobalConfig.phoneHeight
                    + "----mWidth--->" + GlobalConfig.phoneWidth, path, true);
        }
    }

    public final void setUdpType(String udpType) {
        if (controller != null) {
            controller.setUdpType(udpType);
            if (GlobalConfig.DEBUG) {
                String path = "/Test/WIFI.txt";
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---------setUdpType---->" + udpType, path, true);
            }
        }

    }

    public final void isSendUdp(Boolean isUdp) {
        if (controller != null) {
            if (GlobalConfig.DEBUG) {
                String path = "/Test/WIFI.txt";
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---------isSendUdp---->" + isUdp, path, true);
            }
        }

    }
}

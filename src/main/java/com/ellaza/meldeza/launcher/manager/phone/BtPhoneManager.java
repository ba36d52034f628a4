/*
 * Turns phone call state changes into app-wide audio and UI transitions. Events come from the
 * PHONE_STATE receiver set up in registerPhoneReceiver or from onControlPhoneState, and both paths
 * end in incomingCall or endingCall. Those two toggle the global Configs.isTelphoneState flag, so
 * only the first start and the first end of each call take effect. Both post their work to the UI
 * thread through the context, which must be a MainActivity for the casts to succeed.
 */
package com.ellaza.meldeza.launcher.manager.phone;

import android.content.Context;
import android.content.IntentFilter;

import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.ellaza.meldeza.launcher.receive.PhoneReceiver;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;

import java.util.Timer;

/**
 * 蓝牙电话管理类
 *
 */
public class BtPhoneManager {

    private Context context;
    private PhoneReceiver phoneReceiver;
    private Timer mTimer;

    /**
     * 电话开始状态
     */
    private final static int PHONE_START_STATE = 1;
    /**
     * 电话结束状态
     */
    private final static int PHONE_END_STATE = 2;

    /**
     * 电话状态监听器
     */
    private PhoneReceiver.DoTelePhonyWorkListener telePhonyWorkListener = new PhoneReceiver.DoTelePhonyWorkListener() {
        @Override
        public void callStateIdle() {
            AppUtils.writeTxtToFile("callLog", "callStateIdle: ");
            endingCall();
        }

        @Override
        public void callStateRinging() {
            LogManager.d("callLog", " callStateRinging :   + incomingCall");
            incomingCall();
        }

        // Ringing and off-hook both map to incomingCall. When off-hook follows ringing, the flag
        // is already set, so the second call does nothing.
        @Override
        public void callStateOffHook() {
            LogManager.d("callLog", "callStateOffHook: ");
            incomingCall();
        }
    };

    public BtPhoneManager(Context context) {
        this.context = context;
    }

    public void registerPhoneReceiver() {
        IntentFilter intentFilterPhone = new IntentFilter();
        intentFilterPhone.addAction("android.intent.action.PHONE_STATE");
        phoneReceiver = new PhoneReceiver();
        // The listener is attached before registration, so no broadcast reaches the receiver
        // without it.
        phoneReceiver.setTelePhonyWorkListener(telePhonyWorkListener);
        context.registerReceiver(phoneReceiver, intentFilterPhone);
        mTimer = new Timer();
    }

    /**
     * The Timer created at registration is cancelled and cleared here.
     */
    public void unRegisterPhoneReceiver() {
        if (phoneReceiver != null) {
            context.unregisterReceiver(phoneReceiver);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * State 1 starts a call and 2 ends one; any other value is ignored. Repeats are absorbed by
     * the isTelphoneState checks.
     */
    public void onControlPhoneState(int state) {
        if (state == PHONE_START_STATE) {
            incomingCall();
        } else if (state == PHONE_END_STATE) {
            endingCall();
        }
    }


    /**
     * 电话触发
     */
    private void incomingCall() {
        // The flag is tested on the calling thread before posting, but it is set only inside the
        // posted task on the UI thread.
        if (!Configs.isTelphoneState) {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Configs.isTelphoneState = true;
                    AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.setTelplaying(true);

                    if (Configs.isShowAitalkView) {
                        SoundRecordManager.getSoundRecordManager().dismissWithoutWXControl();
                    }

                    // Playback reported by isLiveIn or isBreakIn is paused, which endingCall later
                    // resumes. Weather playback is stopped and the location broadcast is stopped
                    // through PopDialogManager.
                    boolean isLiving = VoiceBroadcast.getInstance(context).isLiveIn();
                    boolean isInBreakRoads = VoiceBroadcast.getInstance(context).isBreakIn();
                    boolean isWeatherin = VoiceBroadcast.getInstance(context).isWeatherIn();
                    boolean isLocationing = VoiceBroadcast.getInstance(context).isLocationIn();
                    if (isWeatherin) {
                        VoiceBroadcast.getInstance(context).stopWeather();
                    }
                    if (isLocationing) {
                        PopDialogManager.getInstance(context).onStopWXLocation();
                    }

                    if (isLiving || isInBreakRoads) {
                        VoiceBroadcast.getInstance(context).pause();
                    }

                    SenderDialog.getInstance(context).stop(false);
                    // When checkBackgroundVRPlaying reports true, the broadcast is stopped
                    // outright, even if it was paused just above.
                    if (AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.checkBackgroundVRPlaying()) {
                        VoiceBroadcast.getInstance(context).stop();
                    }
                    ((MainActivity) context).sendToPage(10019, 102, null);
                    ((MainActivity) context).sendToPage(10001, 102, null);
                    ((MainActivity) context).sendToPage(1, 102, null);
                    // Pages 10019, 10001 and 1 get code 102 on call start, matched by 101 in
                    // endingCall. Then callRINGING is sent through MainApplication for every
                    // start, including off-hook and control-driven ones.
                    CommandInfo c = new CommandInfo();
                    c.setMethod("callRINGING");
                    MainApplication.getInstance().onCommandReceiveVoice(context, c);
                }
            });
        }
    }

    /**
     * 电话挂断时触发
     */
    private void endingCall() {
        if (Configs.isTelphoneState) {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Configs.isTelphoneState = false;
                    AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.setTelplaying(false);

                    VoiceBroadcast.getInstance(context).resetBroadcastingFlag();

                    // app在前台且有定位缓存时恢复定位播报，否则恢复语音播报
                    if (!MainActivity.getInstance().isAppLifForeground()) {
                        VoiceBroadcast.getInstance(context).resume();
                    } else {
                        // The location cache is checked only when the app is in the foreground. In
                        // the background the voice broadcast resumes unconditionally.
                        if (VoiceBroadcast.getInstance(context).hasLocationCache()) {
                            PopDialogManager.getInstance(context).onResumeWXLocation();
                        } else {
                            VoiceBroadcast.getInstance(context).resume();

                        }
                    }

                    ((MainActivity) context).sendToPage(10019, 101, null);
                    ((MainActivity) context).sendToPage(10001, 101, null);
                    ((MainActivity) context).sendToPage(1, 101, null);
                    // callIDLE is sent for every accepted end, whether it came from an idle
                    // broadcast or from onControlPhoneState(2).
                    CommandInfo ci = new CommandInfo();
                    ci.setMethod("callIDLE");
                    MainApplication.getInstance().onCommandReceiveVoice(context, ci);
                }
            });

        }

    }

}

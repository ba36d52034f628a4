/*
 * Covers the smart-security screen with one call for its overall state, separate queries and
 * toggles for park monitoring and park sleep, and a toggle for fatigue driving alerts. Every
 * method forwards to the GalledorIPCSdkOperation instance with the listener from the constructor
 * and returns nothing, so replies come only through that listener.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IIntelligentSecurityListener;

/**
 * 功能：智能安防
 */
public class IntelligentSecurityModel {

    private Context mContext;
    private IIntelligentSecurityListener iIntelligentSecurityListener;

    public IntelligentSecurityModel(Context context, IIntelligentSecurityListener intelligentSecurityListener) {
        mContext = context;
        iIntelligentSecurityListener = intelligentSecurityListener;
    }

    /**
     * 获取智能安防界面状态
     */
    public void getIntelligentSecurityInfo() {
        GalledorIPCSdkOperation.getInstance(mContext).getIntelligentSecurityInfo(iIntelligentSecurityListener);
    }


    /**
     * 查询停车监控模式
     */
    public void getParkSecurityMode() {
        GalledorIPCSdkOperation.getInstance(mContext).getParkSecurityMode(iIntelligentSecurityListener);
    }

    /**
     * 查询停车休眠模式
     */
    public void getParkSleepMode() {
        // Queried separately from the park monitoring mode, and neither query refreshes the other
        // here.
        GalledorIPCSdkOperation.getInstance(mContext).getParkSleepMode(iIntelligentSecurityListener);
    }

    /**
     * 开启或关闭停车监控
     */
    public void setParkSecurityMode(boolean enabled) {
        GalledorIPCSdkOperation.getInstance(mContext).setParkSecurityMode(enabled, iIntelligentSecurityListener);
    }

    /**
     * 开启或关闭停车休眠模式
     */
    public void setParkSleepMode(boolean enabled) {
        GalledorIPCSdkOperation.getInstance(mContext).setParkSleepMode(enabled, iIntelligentSecurityListener);
    }

    /**
     * 开启或关闭疲劳驾驶  true：开启 false：关闭
     */
    public void setDriveFatigue(boolean enabled) {
        // Unlike the two park settings, this model has no matching query for the fatigue state.
        GalledorIPCSdkOperation.getInstance(mContext).setDriveFatigue(enabled, iIntelligentSecurityListener);
    }

    /**
     * 清空智能安防监听
     */
    public void clearIntelligentSecurityListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearIntelligentSecurityListener();
    }

}

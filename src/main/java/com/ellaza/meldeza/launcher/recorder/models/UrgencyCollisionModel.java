/*
 * Reads and sets the collision sensitivity for urgent recording. Both calls are forwarded to the
 * GalledorIPCSdkOperation instance with the collision listener.
 */
package com.ellaza.meldeza.launcher.recorder.models;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IUrgencyCollisionListener;

/**
 * 功能：紧急碰撞
 */
public class UrgencyCollisionModel {

    private Context mContext;
    private IUrgencyCollisionListener iUrgencyCollisionListener;

    public UrgencyCollisionModel(Context context, IUrgencyCollisionListener urgencyCollisionListener) {
        mContext = context;
        iUrgencyCollisionListener = urgencyCollisionListener;
    }

    /**
     * 获取碰撞灵敏度
     */
    public void getCollisionSensity() {
        // Calls the operation's getIpcCollisionSensity, whose name differs from this method's, so
        // search by that name when tracing the reading path.
        GalledorIPCSdkOperation.getInstance(mContext).getIpcCollisionSensity(iUrgencyCollisionListener);
    }

    /**
     * 设置碰撞灵敏度
     */
    public void setCollisionSensity(int setting) {
        // The int setting passes through, and its allowed values are not checked here.
        GalledorIPCSdkOperation.getInstance(mContext).setCollisionSensity(setting, iUrgencyCollisionListener);
    }

    /**
     * 清空紧急碰撞监听
     */
    public void clearUrgencyCollisionVideoListener() {
        GalledorIPCSdkOperation.getInstance(mContext).clearUrgencyCollisionVideoListener();
    }

}

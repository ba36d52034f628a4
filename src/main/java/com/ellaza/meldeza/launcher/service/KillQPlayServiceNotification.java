package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

/**
 * Started beside QPlayService: when the app's task is swept away or this service ends, the QQ
 * music notification of QPlayService is removed with it.
 */
public class KillQPlayServiceNotification extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        QPlayUtil.cancelNotification(this);
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        QPlayUtil.cancelNotification(this);
        super.onDestroy();
    }
}

package com.ellaza.meldeza.launcher.view.qplaypage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Shared state of the music pages: the music list dialog on screen, whether music played before
 * a mute, and the QQ music service's foreground notification.
 */
public class QPlayUtil {
    public static final int NOTIFICATION_ID = 10016;
    public static final String CHANNEL_ID = "qplay";
    /** The music list dialog while it is shown, else null. */
    public static MusicDialog musicDialog;
    /** Music was playing when the car asked to mute. */
    public static boolean isBeforePlaying = false;

    /** Keeps the QQ music service in the foreground with an ongoing notification. */
    public static void startForeground(Service service) {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "QQ音乐", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification n = builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("QQ音乐")
                .setOngoing(true)
                .build();
        service.startForeground(NOTIFICATION_ID, n);
    }

    /** Removes the notification that startForeground put up. */
    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }
}

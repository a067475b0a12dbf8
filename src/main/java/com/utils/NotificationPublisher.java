/*
 * Receives a broadcast carrying a ready-built Notification and posts it through
 * NotificationManager. The int notification ID is the hash code of the intent's string ID, so the
 * same string replaces an earlier notification.
 */
package com.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationPublisher extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    /**
     * Fixed false, so _log never writes anything.
     */
    private final boolean mDebugMode = false;
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);

        String id = intent.getStringExtra(NOTIFICATION_ID);
        _log("showLocalNotification intent=" + intent.toUri(0));
        _log("showLocalNotification id=" + id + " data = " + notification.toString());
        // Equal strings always hash to the same int, which lets string IDs address a notification
        // for updates.
        notificationManager.notify(id.hashCode(), notification);
    }
    private void _log(String s) {
        if (mDebugMode) {
            Log.i("xgame", "Notification - " + s);
        }
    }
}

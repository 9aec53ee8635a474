/*
 * Foreground service that keeps a notification up and can open ScanActivity. onCreate registers a
 * receiver for the "media_projection_action" broadcast, which the notification's close action
 * sends; the receiver stops the service, and onDestroy unregisters it and removes the
 * notification. onStartCommand builds the notification only on Android 8 and later, and when the
 * isExecutable extra is true, as QuickSettingTileService sends it, it also starts ScanActivity.
 */
package com.selnora.android.openqr.services;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.selnora.android.openqr.R;
import com.selnora.android.openqr.activities.ScanActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenScanService extends Service {
    /**
     * Reached only through the close button's pending broadcast; a null context or intent throws
     * NullPointerException.
     */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            } else if (intent != null) {
                ScreenScanService.this.stopSelf();
            } else {
                Intrinsics.checkNotNullParameter(null, "intent");
                throw null;
            }
        }
    };

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients have to start the service instead.
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter("media_projection_action");
        // Registering here and unregistering in onDestroy keeps the receiver alive exactly as long
        // as the service.
        registerReceiver(this.stopReceiver, intentFilter);
    }

    @Override // android.app.Service
    public void onDestroy() {
        unregisterReceiver(this.stopReceiver);
        stopForeground(true);
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent throws NullPointerException; START_NOT_STICKY below keeps the system from
        // restarting the service with one after a kill.
        if (intent != null) {
            // Defaults to false, so a start without the extra only posts the notification.
            boolean isExecutable = intent.getBooleanExtra("isExecutable", false);
            // A service started with startForegroundService must call startForeground soon or the
            // system stops the app, so from Android 8 the notification is always posted; older
            // versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent openIntent = new Intent(this, ScanActivity.class);
                // Tapping the body of the notification opens ScanActivity, while the close action
                // below sends the stop broadcast.
                PendingIntent openPendingIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Intent closeIntent = new Intent();
                closeIntent.setAction("media_projection_action");
                PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 1000, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                        "channel_scan", getString(R.string.channel_scan_name), NotificationManager.IMPORTANCE_LOW));
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_scan");
                builder.setContentIntent(openPendingIntent);
                builder.setContentTitle(getString(R.string.notification_title));
                builder.setContentText(getString(R.string.notification_text));
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setWhen(System.currentTimeMillis());
                // An ongoing notification cannot be swiped away, so the close action is the user's
                // way to stop the service.
                builder.setOngoing(true);
                builder.setShowWhen(true);
                builder.addAction(new NotificationCompat.Action(R.mipmap.ic_launcher,
                        getResources().getString(R.string.notification_close), closePendingIntent));
                Notification notification = builder.build();
                Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
                // Each start reuses this id, so repeated starts update a single notification.
                startForeground(4649, notification);
            }
            if (isExecutable) {
                Intent scanIntent = new Intent(this, ScanActivity.class);
                // NEW_TASK is required to start an activity from a Service context.
                scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(scanIntent);
            }
            return START_NOT_STICKY;
        }
        Intrinsics.checkNotNullParameter(null, "intent");
        throw null;
    }
}

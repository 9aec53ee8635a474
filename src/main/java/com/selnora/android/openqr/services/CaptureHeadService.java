/*
 * Keeps a floating head view over other apps while running as a foreground service. onCreate
 * builds the CaptureHeadView, adds it through its WindowManager, gives it a click listener that
 * opens ScanActivity, and registers a receiver for the "capture_head_action" broadcast.
 * onStartCommand posts a minimum-priority notification whose tap sends that broadcast; the
 * receiver then removes the head and stops the service, and onDestroy unregisters the receiver.
 * onConfigurationChanged refreshes the head's stored screen size, which the drag arithmetic in
 * HeadTouchListener reads.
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
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import app.capture.overlay.CaptureHeadView;

import com.selnora.android.openqr.R;
import com.selnora.android.openqr.activities.ScanActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CaptureHeadService extends Service {
    /**
     * Fires when the notification is tapped, since its content intent broadcasts
     * "capture_head_action".
     */
    public final BroadcastReceiver headReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            } else if (intent != null) {
                CaptureHeadView headView = CaptureHeadService.this.headView;
                if (headView == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // WindowManager.removeView rejects a view that is not attached, so the head is
                // only removed while it is still on screen.
                if (headView.isAttachedToWindow()) {
                    WindowManager windowManager = headView.windowManager;
                    if (windowManager != null) {
                        windowManager.removeView(headView);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                // Stopping leads to onDestroy, which unregisters this receiver and drops the
                // notification.
                CaptureHeadService.this.stopSelf();
            } else {
                Intrinsics.checkNotNullParameter(null, "intent");
                throw null;
            }
        }
    };
    /**
     * Set in onCreate and shared with the receiver and onConfigurationChanged; any of those paths
     * throws NullPointerException if it is still null.
     */
    public CaptureHeadView headView;

    /**
     * Called by HeadTouchListener with the head view when a touch ends without a drag.
     */
    public interface HeadClickListener {
        void onHeadClick(View view);
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Binding is not offered: any non-null intent gets null back, and a null intent throws
        // NullPointerException.
        if (intent != null) {
            return null;
        }
        Intrinsics.checkNotNullParameter(null, "intent");
        throw null;
    }

    @Override // android.app.Service
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            Intrinsics.checkNotNullParameter(null, "newConfig");
            throw null;
        }
        super.onConfigurationChanged(newConfig);
        CaptureHeadView headView = this.headView;
        if (headView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        WindowManager windowManager = headView.windowManager;
        if (windowManager != null) {
            // getSize writes into the head's existing Point, so after a rotation the drag code
            // reads the new width and height from the same object.
            windowManager.getDefaultDisplay().getSize(headView.screenSize);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        this.headView = new CaptureHeadView(this);
        CaptureHeadView captureHeadView = this.headView;
        if (captureHeadView != null) {
            WindowManager windowManager = captureHeadView.windowManager;
            if (windowManager != null) {
                // The head goes on screen as soon as the service is created, before any
                // notification is posted.
                windowManager.addView(captureHeadView, captureHeadView.layoutParams);
                captureHeadView.listener = new HeadClickListener() {
                    @Override // com.selnora.android.openqr.services.CaptureHeadService.HeadClickListener
                    public void onHeadClick(View v) {
                        Intent intent = new Intent(CaptureHeadService.this, ScanActivity.class);
                        // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
                        // with MULTIPLE_TASK each tap opens ScanActivity in a fresh task instead
                        // of bringing an earlier one forward.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        CaptureHeadService.this.startActivity(intent);
                    }
                };
                IntentFilter intentFilter = new IntentFilter("capture_head_action");
                registerReceiver(this.headReceiver, intentFilter);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override // android.app.Service
    public void onDestroy() {
        unregisterReceiver(this.headReceiver);
        // Passing true also removes the notification posted in onStartCommand.
        stopForeground(true);
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart hands in a null intent, which is not read here.
        Intent closeIntent = new Intent();
        closeIntent.setAction("capture_head_action");
        // FLAG_UPDATE_CURRENT reuses an existing pending broadcast with the same request code
        // rather than making a second one.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 100, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8; creating one again with the same id on later
            // starts leaves the existing channel in place.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "channel_capture_head", getString(R.string.channel_capture_head_name), NotificationManager.IMPORTANCE_MIN));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_capture_head");
        builder.setContentIntent(closePendingIntent);
        builder.setContentTitle(getString(R.string.notification_head_title));
        builder.setContentText(getString(R.string.notification_head_text));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
        // Every start posts under the same id, so repeated starts replace one notification instead
        // of adding more.
        startForeground(100, notification);
        // After the system kills the service it is recreated, which runs onCreate again and puts a
        // new head on screen.
        return START_STICKY;
    }
}

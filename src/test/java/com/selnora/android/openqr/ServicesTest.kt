/*
 * Robolectric tests of the quick-settings tile, the foreground scan service and the floating
 * capture head. Each test builds a service through Robolectric's service controller and drives it
 * as the system would, with clicks, start commands, touches, notification taps and a configuration
 * change. It then checks the intents the service started, its broadcasts, its foreground
 * notification and whether it stopped itself. Each sent PendingIntent or broadcast is followed by
 * idle() so its receiver runs before the assertions, and assertPosted checks a notification
 * against its string resources.
 */
package com.selnora.android.openqr

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.os.SystemClock
import android.service.quicksettings.Tile
import android.view.MotionEvent
import android.view.WindowManager
import com.selnora.android.openqr.activities.ScanActivity
import com.selnora.android.openqr.services.CaptureHeadService
import com.selnora.android.openqr.services.QuickSettingTileService
import com.selnora.android.openqr.services.ScreenScanService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks queued on the main looper, such as a PendingIntent's delivery, before the
     * next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun assertPosted(notification: Notification, channel: Int, title: Int, text: Int) {
        val channelId = notification.channelId
        val manager = app.getSystemService(NotificationManager::class.java)
        // A channel the service never created gives null here, and reading its name then fails the
        // test.
        assertEquals(app.getString(channel), manager.getNotificationChannel(channelId).name)
        assertEquals(app.getString(title), shadowOf(notification).contentTitle)
        assertEquals(app.getString(text), shadowOf(notification).contentText)
    }

    @Test
    fun tileClickStartsTheScanService() {
        // setupService runs onCreate only; onTileAdded and onClick are then called by hand, as the
        // system would call them.
        val tile = Robolectric.setupService(QuickSettingTileService::class.java)
        tile.onTileAdded()
        assertEquals(app.getString(R.string.tile_name), tile.qsTile.label)
        tile.qsTile.state = Tile.STATE_INACTIVE
        tile.onClick()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        val started = shadowOf(app).nextStartedService
        assertEquals(ScreenScanService::class.java.name, started.component!!.className)
        // The tile asks for an immediate scan with isExecutable; a start without it only posts the
        // notification, as tested below.
        assertTrue(started.getBooleanExtra("isExecutable", false))
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast that collapses the notification shade the
        // tile was tapped in.
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun scanServiceNotifiesOpensTheScanAndCloses() {
        val start = Intent(app, ScreenScanService::class.java).putExtra("isExecutable", true)
        val service = Robolectric.buildService(ScreenScanService::class.java, start).create().startCommand(0, 1).get()
        assertEquals(ScanActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("channel_scan", notification.channelId)
        assertPosted(notification, R.string.channel_scan_name, R.string.notification_title, R.string.notification_text)
        assertEquals(ScanActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val close = notification.actions.single()
        assertEquals(app.getString(R.string.notification_close), close.title)
        // Sending only queues the Close action; the idle delivers it, after which the service must
        // have stopped itself.
        close.actionIntent.send()
        idle()
        assertTrue(shadowOf(service).isStoppedBySelf)

        // a start without isExecutable only posts
        Robolectric.buildService(ScreenScanService::class.java, Intent(app, ScreenScanService::class.java)).create().startCommand(0, 1)
        // nextStartedActivity removes what it returns, so the earlier ScanActivity start is gone
        // and null proves this start opened nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun floatingHeadIsShownAndClosed() {
        val service = Robolectric.buildService(CaptureHeadService::class.java, Intent()).create().startCommand(0, 1).get()
        val head = service.headView
        val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // A lambda, so each call reads the window manager's current views rather than a list taken
        // before the close.
        val views = { (Shadow.extract(windowManager) as ShadowWindowManagerImpl).views }
        assertEquals(listOf(head), views())
        assertSame(head.layoutParams, head.getLayoutParams())
        idle()

        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("channel_capture_head", notification.channelId)
        assertEquals(Notification.PRIORITY_MIN, @Suppress("DEPRECATION") notification.priority)
        assertPosted(notification, R.string.channel_capture_head_name, R.string.notification_head_title, R.string.notification_head_text)
        // The tap on the notification body is the close: it removes the head and stops the
        // service.
        notification.contentIntent.send()
        idle()
        assertTrue(views().isEmpty())
        assertTrue(shadowOf(service).isStoppedBySelf)
        // a repeated close finds the head detached
        app.sendBroadcast(Intent("capture_head_action"))
        idle()

        // a sticky restart hands in no intent and posts again
        val restarted = Robolectric.buildService(CaptureHeadService::class.java).create().get()
        // 1 is Service.START_STICKY, so a restarted head asks to be restarted the same way again.
        assertEquals(1, restarted.onStartCommand(null, 0, 2))
        assertEquals("channel_capture_head", shadowOf(restarted).lastForegroundNotification.channelId)
    }

    private fun touch(view: android.view.View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun headTapsOpenTheScanAndDragsMoveIt() {
        val service = Robolectric.buildService(CaptureHeadService::class.java, Intent()).create().get()
        val head = service.headView
        touch(head, MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(head, MotionEvent.ACTION_UP, 5f, 5f)
        val scan = shadowOf(app).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, scan.component!!.className)
        // FLAG_ACTIVITY_NEW_TASK is needed because an activity started from a service has no task
        // to join.
        assertTrue(scan.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        touch(head, MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(head, MotionEvent.ACTION_MOVE, 200f, 300f)
        touch(head, MotionEvent.ACTION_UP, 200f, 300f)
        // The params hold the drag's end measured from the screen's centre: on a screen 320 wide
        // and 470 high, x = 200 − 160 = 40 and y = 300 − 235 = 65.
        assertEquals(200 - head.screenSize.x / 2, head.layoutParams.x)
        assertEquals(300 - head.screenSize.y / 2, head.layoutParams.y)
        assertNull(shadowOf(app).nextStartedActivity)

        // turning the screen refreshes its size
        val portrait = head.screenSize.x
        // The leading + keeps the other qualifiers and turns the screen to landscape, wider than
        // high.
        RuntimeEnvironment.setQualifiers("+land")
        // The service is told by hand, with a copy of the new configuration.
        service.onConfigurationChanged(Configuration(app.resources.configuration))
        assertFalse(portrait == head.screenSize.x)
        assertTrue(head.screenSize.x > head.screenSize.y)
    }
}

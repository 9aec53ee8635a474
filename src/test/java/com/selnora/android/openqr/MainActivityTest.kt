/*
 * Clicks each main-screen button under Robolectric and follows the intent it starts. The image
 * picker's result is run through a real scan. The overlay-permission request comes first, then the
 * head service. The privacy policy page is checked against the asset it loads.
 */
package com.selnora.android.openqr

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.selnora.android.openqr.activities.MainActivity
import com.selnora.android.openqr.activities.PrivacyPolicyActivity
import com.selnora.android.openqr.activities.ScanActivity
import com.selnora.android.openqr.services.CaptureHeadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit creates a fresh test instance per method, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun pickedImageIsScanned() {
        click(R.id.scan_image)
        // The picker is started for a result, so it is read from the for-result queue, not from
        // nextStartedActivity.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        assertEquals("image/*", pick.type)
        assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE))

        val picked = Codes.uri("https://example.org/picked")
        // Feeding back the pick intent with RESULT_OK and the picked uri drives
        // MainActivity.onActivityResult.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        val scan = shadowOf(activity).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, scan.component!!.className)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, scan.action)
        assertEquals(picked, scan.data)
        // The started intent is then run for real, so the picked PNG is decoded and its URL
        // appears in the dialog.
        Codes.scan(scan)
        val message = Codes.waitForDialog()!!.findViewById<TextView>(android.R.id.message).text
        assertEquals("Url:: https://example.org/picked", message)
    }

    @Test
    fun floatingHeadNeedsOverlayPermission() {
        // The first click asks for the permission, so overlays start out denied here.
        click(R.id.show_head)
        val ask = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.action)
        assertEquals(Uri.parse("package:com.selnora.android.openqr"), ask.data)

        // With the permission granted, the same click starts CaptureHeadService instead.
        ShadowSettings.setCanDrawOverlays(true)
        click(R.id.show_head)
        assertEquals(CaptureHeadService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
    }

    @Test
    fun privacyPolicyIsShown() {
        click(R.id.privacy_policy)
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, open.component!!.className)
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, open).setup().get()
        val url = policy.getString(R.string.privacy_policy_url)
        assertEquals(url, shadowOf(policy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        val page = policy.assets.open(url.removePrefix("file:///android_asset/")).reader().readText()
        assertTrue(page.contains("sends nothing"))
    }
}

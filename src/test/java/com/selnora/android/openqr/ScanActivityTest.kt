/*
 * Drives ScanActivity through its entry routes: a shared or opened picture, and, with no picture,
 * a screen-capture request. The grant, refusal and reuse after recreation of that request are
 * checked, along with the states the activity moves through. The result dialog's message reads as
 * the format name, two colons and the raw value.
 */
package com.selnora.android.openqr

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.scan.CaptureActivity.CaptureState
import com.selnora.android.openqr.activities.ScanActivity
import android.os.Bundle
import com.selnora.android.openqr.services.ScreenScanService
import fakescreen.FakeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    /**
     * Reads the dialog's body text, which the tests compare against the format-and-value line.
     */
    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun sharedPictureShowsItsCode() {
        val activity = Codes.scan(Codes.share(Codes.uri("https://example.org/qr"))).get()
        val dialog = Codes.waitForDialog() as AlertDialog
        assertEquals("Url:: https://example.org/qr", message(dialog))
        assertEquals(activity.getString(R.string.dialog_url), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
    }

    @Test
    fun pictureWithoutCodeOffersNone() {
        val activity = Codes.scan(Codes.share(Codes.uri(null))).get()
        val dialog = Codes.waitForDialog() as AlertDialog
        // With no code, the format is Unknown and the value prints as null.
        assertEquals("Unknown:: null", message(dialog))
        assertEquals(activity.getString(R.string.dialog_none), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
    }

    // Robolectric's default (legacy) graphics crop where inSampleSize samples; native graphics sample as a device does
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun openedDocumentIsScanned() {
        // A 1400-pixel image is larger than the display, so this also goes through sampled
        // decoding, which needs native graphics as noted above.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT, Codes.uri("geo:35.5,139.25", 1400), RuntimeEnvironment.getApplication(), ScanActivity::class.java)
        Codes.scan(intent)
        assertEquals("Geo:: geo:35.5,139.25", message(Codes.waitForDialog() as AlertDialog))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hugePicturesAreSampledAndSmallOnesDecodedWhole() {
        val activity = Robolectric.buildActivity(ScanActivity::class.java, Codes.share(Codes.uri(null))).setup().get()
        // the display's shorter side is 320: 1400 / 320 = 4 gives inSampleSize 4, 650 / 320 = 2 gives 2
        assertEquals(350, activity.decodeSampledBitmap(Codes.uri("a", 1400))!!.width)
        assertEquals(325, activity.decodeSampledBitmap(Codes.uri("a", 650))!!.width)
        // 600 / 320 is 1, so a 600-pixel image is decoded at full size.
        assertEquals(600, activity.decodeSampledBitmap(Codes.uri("a", 600))!!.width)
    }

    /** ScanActivity with no picture asks for screen capture: its controller and the request's intent. */
    private fun askForScreen() = Robolectric.buildActivity(ScanActivity::class.java).setup().let {
        val request = shadowOf(it.get()).nextStartedActivityForResult
        assertEquals(111, request.requestCode)
        assertEquals(CaptureState.NotPermit, it.get().state)
        it to request.intent
    }

    @Test
    fun grantedScreenIsScanned() {
        // The fake screen is set before the activity starts, so the grant captures this picture.
        FakeScreen.show(Codes.screen("tel:+15551234"))
        val (controller, request) = askForScreen()
        val activity = controller.get()
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent())
        assertEquals(CaptureState.Ready, activity.state)
        // The grant ends with ScreenScanService stopped.
        assertEquals(ScreenScanService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService.component!!.className)
        val dialog = Codes.waitForDialog() as AlertDialog
        assertEquals("Phone:: tel:+15551234", message(dialog))
        assertEquals(activity.getString(R.string.dialog_phone), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)

        // Pausing drops the state to Preparation, yet the saved state below still restores it as
        // Ready.
        controller.pause()
        assertEquals(CaptureState.Preparation, activity.state)

        // a grant kept across recreation is used again without asking
        val saved = Bundle().also { controller.saveInstanceState(it) }
        val again = Robolectric.buildActivity(ScanActivity::class.java).setup(saved).get()
        // No new request is started, and the restored grant scans again, producing a new dialog.
        assertNull(shadowOf(again).nextStartedActivityForResult)
        assertEquals(CaptureState.Ready, again.state)
        assertNotSame(dialog, Codes.waitForDialog())
    }

    @Test
    fun refusedScreenCaptureFinishes() {
        val (controller, request) = askForScreen()
        val activity = controller.get()
        // A cancelled request with no data shows the not_permit_cast toast and finishes.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals(activity.getString(R.string.not_permit_cast), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}

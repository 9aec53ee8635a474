package com.selnora.android.openqr

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.scan.CaptureActivity.CaptureState
import com.selnora.android.openqr.activities.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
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
        assertEquals("Unknown:: null", message(dialog))
        assertEquals(activity.getString(R.string.dialog_none), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
    }
}

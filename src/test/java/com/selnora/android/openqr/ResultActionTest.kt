/*
 * Runs codes of every kind through a full scan, presses the dialog's buttons and checks what each
 * one ends in. The outcome is an intent handed on with request code 101, a Wi-Fi network added,
 * text copied or the activity finishing. act returns the intent or null, and activity always holds
 * the latest scanned ScanActivity for the checks that follow.
 */
package com.selnora.android.openqr

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.CalendarContract
import android.provider.ContactsContract.Intents.Insert
import android.provider.ContactsContract.RawContacts
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BarcodeFormat
import com.selnora.android.openqr.activities.ScanActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** A code is scanned through ScanActivity, then the dialog's positive button acts on it. */
@RunWith(RobolectricTestRunner::class)
class ResultActionTest {
    /**
     * Reassigned by every scan, so after act or scan it is the activity that made the latest
     * dialog.
     */
    private lateinit var activity: ScanActivity

    private fun scan(text: String?, format: BarcodeFormat = BarcodeFormat.QR_CODE): AlertDialog {
        activity = Codes.scan(Codes.share(Codes.uri(text, 300, format))).get()
        return Codes.waitForDialog() as AlertDialog
    }

    /** Clicks the positive button on the scan of text; the intent handed on, or null. */
    private fun act(text: String?, format: BarcodeFormat = BarcodeFormat.QR_CODE): Intent? {
        scan(text, format).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the click posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Only intents started for a result are returned, each checked for request code 101. Null
        // means the action ended without one.
        return shadowOf(activity).nextStartedActivityForResult?.also { assertEquals(101, it.requestCode) }?.intent
    }

    /**
     * Builds the expected lookup URI from the browser_url format with the code filled in.
     */
    private fun search(code: String) = Uri.parse(activity.getString(R.string.browser_url, code))

    @Test
    fun urlIsOpened() {
        val intent = act("https://example.org/a")!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.org/a"), intent.data)
    }

    @Test
    fun contactIsInserted() {
        // Of the two TEL fields, the first becomes PHONE and the second SECONDARY_PHONE. EMAIL,
        // ADR and URL arrive as one-element arrays, with URL placed in NOTES.
        val two = act("MECARD:N:Taro Yamada;SOUND:yamada;TEL:0311112222;TEL:09011112222;EMAIL:taro@example.org;" +
                "ADR:1-1 Chiyoda;ORG:Selnora;URL:https://example.org;;")!!
        assertEquals(Intent.ACTION_INSERT, two.action)
        assertEquals(RawContacts.CONTENT_TYPE, two.type)
        assertEquals("Taro Yamada", two.getStringExtra(Insert.NAME))
        assertEquals("yamada", two.getStringExtra(Insert.PHONETIC_NAME))
        assertEquals("Selnora", two.getStringExtra(Insert.COMPANY))
        assertEquals("0311112222", two.getStringExtra(Insert.PHONE))
        assertEquals("09011112222", two.getStringExtra(Insert.SECONDARY_PHONE))
        assertArrayEquals(arrayOf("taro@example.org"), two.getStringArrayExtra(Insert.EMAIL))
        assertArrayEquals(arrayOf("1-1 Chiyoda"), two.getStringArrayExtra(Insert.POSTAL))
        assertArrayEquals(arrayOf("https://example.org"), two.getStringArrayExtra(Insert.NOTES))

        // Here the single TEL is sent as an array, while the two EMAILs are split into EMAIL and
        // SECONDARY_EMAIL. The missing address still yields a one-element array holding an empty
        // string.
        val one = act("BEGIN:VCARD\nVERSION:3.0\nFN:Hanako\nTEL:0312345678\nEMAIL:a@example.org\nEMAIL:b@example.org\nEND:VCARD")!!
        assertArrayEquals(arrayOf("0312345678"), one.getStringArrayExtra(Insert.PHONE))
        assertEquals("a@example.org", one.getStringExtra(Insert.EMAIL))
        assertEquals("b@example.org", one.getStringExtra(Insert.SECONDARY_EMAIL))
        assertArrayEquals(arrayOf(""), one.getStringArrayExtra(Insert.POSTAL))
    }

    @Test
    fun messagesPlacesAndEventsAreHandedOn() {
        val email = act("MATMSG:TO:a@example.org;SUB:Hello;BODY:Hi there;;")!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals("message/rfc822", email.type)
        assertArrayEquals(arrayOf("a@example.org"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Hi there", email.getStringExtra(Intent.EXTRA_TEXT))

        val sms = act("SMSTO:+15550001:See you")!!
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        // The number goes into the sms: uri, and the text after the second colon goes into
        // sms_body.
        assertEquals(Uri.parse("sms:+15550001"), sms.data)
        assertEquals("See you", sms.getStringExtra("sms_body"))

        // The coordinates are passed as the q query on geo:0,0 rather than as the uri's own
        // coordinates.
        assertEquals(Uri.parse("geo:0,0?q=35.5,139.25"), act("geo:35.5,139.25")!!.data)

        val event = act("BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20270310T090000\nDTEND:20270310T103000\n" +
                "LOCATION:Room 1\nDESCRIPTION:Plan\nEND:VEVENT")!!
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, event.data)
        assertEquals("Meeting", event.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Plan", event.getStringExtra(CalendarContract.Events.DESCRIPTION))
        assertEquals("Room 1", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        // Calendar.getInstance keeps the current milliseconds, which set leaves alone, so both
        // times are compared in whole seconds.
        val begin = Calendar.getInstance().apply { set(2027, Calendar.MARCH, 10, 9, 0, 0) }.timeInMillis
        assertEquals(begin / 1000, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 1000)
        // 09:00 to 10:30 is 90 minutes, so the end is 5400 seconds after the start.
        assertEquals(begin / 1000 + 5400, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) / 1000)
    }

    @Test
    fun codesAreLookedUpAndNumbersDialled() {
        // Twelve digits are encoded and thirteen come back, because the writer adds the EAN-13
        // check digit. Here the weighted sum 4+0+0+18+3+24+1+9+3+9+9+9 is 89, and 10 - 9 gives 1.
        val product = act("400638133393", BarcodeFormat.EAN_13)!!
        assertEquals(Intent.ACTION_VIEW, product.action)
        assertEquals(search("4006381333931"), product.data)
        // Likewise, 978410101001 has a weighted sum of 56, which gives check digit 4.
        assertEquals(search("9784101010014"), act("978410101001", BarcodeFormat.EAN_13)!!.data)
        val dial = act("tel:+15551234")!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:+15551234"), dial.data)
    }

    @Test
    fun wifiNetworkIsAddedAndEnabled() {
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        fun added(code: String, ssid: String): WifiConfiguration {
            // Wi-Fi codes start no activity, so act returns null. The toast names the SSID, and
            // the activity finishes.
            assertNull(act(code))
            assertEquals(activity.getString(R.string.toast_wifi_connect, ssid), ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
            // The network just added is taken to be the last configured one.
            val config = wifi.configuredNetworks.last()
            // WifiConfiguration stores SSIDs and text keys wrapped in double quotes.
            assertEquals("\"$ssid\"", config.SSID)
            // lastEnabledNetwork pairs a network id with a flag, and its id must match the added
            // config.
            assertEquals(config.networkId, shadowOf(wifi).lastEnabledNetwork.first)
            return config
        }
        assertEquals("\"secret\"", added("WIFI:S:home;T:WPA;P:secret;;", "home").preSharedKey)
        val wep = added("WIFI:S:old;T:WEP;P:abcde;;", "old")
        assertEquals("\"abcde\"", wep.wepKeys[0])
        // A five-character WEP key is a 40-bit key, hence the WEP40 group cipher.
        assertTrue(wep.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40))
        // nopass means an open network, with key management NONE.
        assertTrue(added("WIFI:S:cafe;T:nopass;;", "cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE))
    }

    @Test
    fun textIsCopied() {
        assertNull(act("just some words"))
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The clip label is the fixed text_data, and the scanned text is its one item.
        assertEquals("text_data", clip.description.label)
        assertEquals("just some words", clip.getItemAt(0).text)
        assertEquals(activity.getString(R.string.toast_copy), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun everyOtherEndFinishes() {
        assertNull(act(null)) // no code: Unknown
        assertTrue(activity.isFinishing)

        // checkActivities(true) makes starting an activity fail when nothing resolves its intent,
        // which takes the not-found path with its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertNull(act("https://example.org/none"))
        assertEquals(activity.getString(R.string.not_found_activity), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // Turned off again so the remaining starts succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)

        val url = act("https://example.org/b")!!
        // Any result from the handed-on activity, even one with no data, finishes ScanActivity.
        shadowOf(activity).receiveResult(url, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)

        // The negative button also ends in finishing.
        scan("https://example.org/c").getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)

        // Dismissing the dialog with back finishes as well.
        scan("https://example.org/d").onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}

/*
 * Carries out the action for a decoded barcode when a dialog button is clicked, whichever button
 * it is. The status code in the StatusHolder selects a branch. Most branches build an Intent: a
 * contact insert, an email, an SMS, a map query, a calendar event, a browser page or the dialer.
 * The Wi-Fi and plain-text branches act in place instead and leave an Intent with no action, as
 * Unknown does. After the branch, an actionless intent finishes the activity; any other intent is
 * started with request code 101. If no app can handle it, a toast is shown and the activity
 * finishes.
 */
package app.scan

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.text.TextUtils
import android.widget.Toast
import com.selnora.android.openqr.R
import com.selnora.android.openqr.activities.ScanActivity
import status.StatusCode
import status.StatusHolder
import java.util.Calendar

class ResultActionListener(
    private val activity: ScanActivity,
    private val result: StatusHolder
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The intent is assigned exactly once in every branch, so the check after the when always
        // has an intent to inspect.
        val intent: Intent
        when (result.statusCode) {
            StatusCode.Unknown -> {
                intent = Intent()
            }

            // Opens the system form for inserting a new raw contact, pre-filled from the decoded
            // contact info.
            StatusCode.Contact -> {
                intent = Intent(Intent.ACTION_INSERT).apply {
                    type = ContactsContract.RawContacts.CONTENT_TYPE
                }
                val info = result.result.contactInfo
                intent.apply {
                    putExtra(ContactsContract.Intents.Insert.COMPANY, info.organization)
                    putExtra(ContactsContract.Intents.Insert.NAME, info.name.formattedName)
                    putExtra(ContactsContract.Intents.Insert.PHONETIC_NAME, info.name.pronunciation)
                    val emailList = info.emails
                    // With two or more emails, only the first two are passed, as single strings in
                    // EMAIL and SECONDARY_EMAIL. With exactly one, EMAIL gets a one-element array.
                    if (emailList.size > 1) {
                        putExtra(
                            ContactsContract.Intents.Insert.EMAIL,
                            emailList[0].address
                        )
                        putExtra(
                            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
                            info.emails[1].address
                        )
                    } else {
                        // An empty list is passed as a single blank entry
                        putExtra(
                            ContactsContract.Intents.Insert.EMAIL,
                            if (emailList.isEmpty()) arrayOf("") else Array(emailList.size) { i -> emailList[i].address })
                    }
                    val phoneList = info.phones
                    // The phone list follows the same rule: three numbers pass only the first two,
                    // and one number passes as a one-element array.
                    if (phoneList.size > 1) {
                        putExtra(
                            ContactsContract.Intents.Insert.PHONE,
                            phoneList[0].number
                        )
                        putExtra(
                            ContactsContract.Intents.Insert.SECONDARY_PHONE,
                            info.phones[1].number
                        )
                    } else {
                        putExtra(
                            ContactsContract.Intents.Insert.PHONE,
                            if (phoneList.isEmpty()) arrayOf("") else Array(phoneList.size) { i -> phoneList[i].number })
                    }
                    val addressList = info.addresses
                    // Only the first line (addressLines[0]) of each address is passed, and an empty list
                    // becomes one blank entry.
                    putExtra(
                        ContactsContract.Intents.Insert.POSTAL,
                        if (addressList.isEmpty()) arrayOf("") else Array(addressList.size) { i -> addressList[i].addressLines[0] })
                    // The contact's urls value is placed in the notes field.
                    putExtra(ContactsContract.Intents.Insert.NOTES, info.urls)
                }
            }
            StatusCode.Email -> {
                intent = Intent(Intent.ACTION_SEND).apply {
                    type = "message/rfc822"
                }
                val email = result.result.email
                intent.apply {
                    // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped
                    // in one.
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(email.address))
                    putExtra(Intent.EXTRA_SUBJECT, email.subject)
                    putExtra(Intent.EXTRA_TEXT, email.body)
                }
            }
            StatusCode.Sms -> {
                val sms = result.result.sms
                intent = Intent(Intent.ACTION_SENDTO).apply {
                    // For a number 12345 this gives sms:12345, and the message text goes into the
                    // sms_body extra.
                    data = Uri.parse(StringBuilder("sms:").append(sms.phoneNumber).toString())
                }
                intent.apply {
                    putExtra("sms_body", sms.message)
                }
            }
            StatusCode.Geo -> {
                intent = Intent(Intent.ACTION_VIEW).apply {
                    // The two values of geoPoint are joined by a comma into the query, so 35.0 and 139.0
                    // give geo:0,0?q=35.0,139.0.
                    data = Uri.parse(StringBuilder("geo:0,0?q=").append(result.result.geoPoint.lat).append(",").append(result.result.geoPoint.lng).toString())
                }
            }
            StatusCode.Event -> {
                intent = Intent(Intent.ACTION_INSERT)
                val model = result.result.calendarEvent
                // Calendar months are 0-based, so a decoded month of 3 is set as 2. Calendar.set
                // does not reset milliseconds, so both times keep the current millisecond from
                // getInstance and use the default time zone.
                val beginTime = Calendar.getInstance()
                val endTime = Calendar.getInstance()
                beginTime.set(
                    model.start.year,
                    model.start.month - 1, model.start.day,
                    model.start.hours, model.start.minutes,
                    model.start.seconds
                )
                endTime.set(
                    model.end.year,
                    model.end.month - 1,
                    model.end.day,
                    model.end.hours,
                    model.end.minutes,
                    model.end.seconds
                )
                // Pointing the insert at the events table makes the calendar app open its
                // new-event screen with these extras.
                intent.data = CalendarContract.Events.CONTENT_URI
                intent.run {
                    putExtra(CalendarContract.Events.TITLE, model.summary)
                    putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.timeInMillis)
                    putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis)
                    putExtra(CalendarContract.Events.DESCRIPTION, model.description)
                    putExtra(CalendarContract.Events.EVENT_LOCATION, model.location)
                }
            }
            StatusCode.Wifi -> {
                val wifiData = result.result.wifi
                val ssid = wifiData.ssid
                val password = wifiData.password
                val networkEncryption = wifiData.encryptionType
                // WifiConfiguration takes a text SSID in quotes, so an SSID Home is stored as
                // "Home" with the quote marks included.
                val wifiConfig = WifiConfiguration().apply {
                    SSID = StringBuilder("\"").append(ssid).append("\"").toString()
                    when (networkEncryption) {
                        // open network
                        1 -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                        // WEP
                        3 -> {
                            // The WEP password is quoted the same way, stored in key slot 0 and
                            // used as the transmit key.
                            wepKeys[0] = StringBuilder("\"").append(password).append("\"").toString()
                            wepTxKeyIndex = 0
                            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
                        }
                        // WPA/WPA2
                        2 -> preSharedKey =
                            StringBuilder("\"").append(password).append("\"").toString()
                    }
                }
                val wifiManager =
                    activity.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // The network is added, and then the configured list is searched for the same
                // quoted SSID. The first match is enabled with the other networks disabled, then
                // reconnected.
                wifiManager.addNetwork(wifiConfig)
                val wifiList = wifiManager.configuredNetworks
                for (wifi in wifiList) {
                    if (wifi.SSID != null && wifi.SSID == StringBuilder("\"")
                            .append(ssid)
                            .append("\"")
                            .toString()
                    ) {
                        wifiManager.disconnect()
                        wifiManager.enableNetwork(wifi.networkId, true)
                        wifiManager.reconnect()
                        break
                    }
                }
                // The toast is shown whether or not a matching network was found.
                Toast.makeText(
                    activity,
                    activity.getString(R.string.toast_wifi_connect, ssid),
                    Toast.LENGTH_SHORT
                ).show()
                // An empty intent makes the activity finish once the Wi-Fi work is done.
                intent = Intent()
            }
            StatusCode.Url -> {
                intent =
                    Intent(Intent.ACTION_VIEW).apply {
                        // The display value is parsed as it is, with no scheme added.
                        data = Uri.parse(result.result.displayValue)
                    }
            }
            StatusCode.ProductCode -> {
                intent =
                    Intent(Intent.ACTION_VIEW).apply {
                        // ProductCode and Isbn both put the display value into the browser_url
                        // template.
                        val url = activity.getString(
                            R.string.browser_url,
                            result.result.displayValue
                        )
                        data = Uri.parse(url)
                    }
            }
            StatusCode.Phone -> {
                intent =
                    Intent(Intent.ACTION_DIAL).apply {
                        // ACTION_DIAL opens the dialer with the number filled in, without placing
                        // the call.
                        data = Uri.parse(StringBuilder("tel:").append(result.result.phone.number).toString())
                    }
            }
            StatusCode.Isbn -> {
                intent =
                    Intent(Intent.ACTION_VIEW).apply {
                        val url = activity.getString(
                            R.string.browser_url,
                            result.result.displayValue
                        )
                        data = Uri.parse(url)
                    }
            }
            // Text and the remaining type: copy the raw value to the clipboard
            else -> {
                val srcText = result.result.rawValue
                // The raw value goes on the clipboard as plain text labelled text_data, and a
                // toast confirms the copy.
                val cdata = ClipData.Item(srcText)
                val description = ClipDescription(
                    "text_data",
                    arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN)
                )
                val clipData = ClipData(description, cdata)
                val clipbrd =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipbrd.setPrimaryClip(clipData)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.toast_copy),
                    Toast.LENGTH_SHORT
                ).show()
                intent = Intent()
            }
        }
        // TextUtils.isEmpty also treats a null action as empty, so the Unknown, Wi-Fi and
        // clipboard branches all end here.
        if (TextUtils.isEmpty(intent.action)) {
            activity.finish()
        } else {
            try {
                // ActivityNotFoundException is thrown when no installed app resolves the intent,
                // such as a map query with no maps app.
                activity.startActivityForResult(intent, 101)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    activity,
                    R.string.not_found_activity,
                    Toast.LENGTH_SHORT
                ).show()
                activity.finish()
            }
        }
    }
}

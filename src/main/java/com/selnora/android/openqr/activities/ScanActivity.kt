/*
 * Reads a barcode either from an image handed in by an intent or from a captured screen image,
 * then shows the first result in a dialog. onCreate picks the source. A URI from
 * ACTION_OPEN_DOCUMENT or an image ACTION_SEND goes straight to detectBarcode. Otherwise it reuses
 * or builds the inherited projection state, or asks for screen-capture permission, whose answer
 * comes back through onActivityResult. detectBarcode runs later on a handler, turns the URI
 * (through decodeSampledBitmap) or the newest ImageReader frame into a Bitmap, feeds it to
 * detector and labels the dialog's action button from the StatusHolder code.
 */
package com.selnora.android.openqr.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.core.os.postDelayed
import app.scan.CaptureActivity
import app.scan.FinishOnCancelListener
import app.scan.FinishOnClickListener
import app.scan.ResultActionListener
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.selnora.android.openqr.R
import status.StatusCode
import status.StatusHolder
import java.io.IOException
import java.io.InputStream
import kotlin.math.floor

/**
 * デバイススクリーンショットからQRコードを読み取る。
 */
class ScanActivity : CaptureActivity() {
    /**
     * Set only in onCreate from the launching intent; while non-null, detectBarcode reads this
     * image instead of the screen.
     */
    private var imageUri: Uri? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 101 closes the activity before state is looked at.
        if (requestCode == 101) {
            finish()
            return
        }
        when (state) {
            CaptureState.NotPermit -> {
                Toast.makeText(this, R.string.not_permit_cast, Toast.LENGTH_SHORT).show()
                finish()
            }

            else -> detectBarcode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        // an image handed over by OPEN_DOCUMENT or SEND is scanned instead of the screen
        var openDocument = false
        with(intent) {
            if (action == Intent.ACTION_OPEN_DOCUMENT) {
                if (data != null) {
                    imageUri = data
                    openDocument = true
                }
            } else if (action == Intent.ACTION_SEND && type != null) {
                // The non-null check on type in the condition above makes this assertion hold.
                if (type!!.startsWith("image/")) {
                    getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        ?.also {
                            imageUri = it
                            openDocument = true
                        }
                }
            }
        }
        if (openDocument) {
            detectBarcode()
            return
        }

        when {
            // An existing display is kept as is and nothing is set up again.
            virtualDisplay != null -> null
            mediaProjection != null -> setupVirtualDisplay()
            resultCode != android.app.Activity.RESULT_OK || resultData == null -> {
                projectionManager =
                    getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                // Its result arrives in onActivityResult, which then scans unless state is
                // NotPermit.
                startActivityForResult(
                    projectionManager!!.createScreenCaptureIntent(),
                    ACTIVITY_RESULT_MEDIA_PROJECTION
                )
            }

            else -> {
                createMediaProjection()
                setupVirtualDisplay()
            }
        }

        // This check runs after whichever branch above was taken, including the one that has just
        // asked for permission.
        if (state != CaptureState.NotPermit) {
            detectBarcode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * decode bitmap, only sampled bitmap for huge size image.
     */
    fun decodeSampledBitmap(uri: Uri): Bitmap? {
        var inputStream: InputStream?
        var bitmap: Bitmap?

        with(BitmapFactory.Options()) {
            // This first pass only fills outWidth and outHeight, so the stream has to be opened
            // again for the real decode.
            inJustDecodeBounds = true

            inputStream = contentResolver.openInputStream(uri)
            BitmapFactory.decodeStream(inputStream, null, this)
            inputStream?.close()

            // The shorter side of the display size becomes the target, for example 1080 on a
            // 1080x2340 screen.
            val requestSize = Point().run {
                windowManager.defaultDisplay.getSize(this)

                if (x > y) {
                    y
                } else {
                    x
                }
            }

            // The division is done in Int before the conversion, so a 4000-pixel width against
            // 1080 gives 3.0, not 3.7.
            val widthRatio = (outWidth / requestSize).toDouble()
            val heightRatio = (outHeight / requestSize).toDouble()

            // Do as below condition, if not enough sampling
            if (widthRatio < 2 || heightRatio < 2) {
                inputStream = contentResolver.openInputStream(uri)
                bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream?.close()
                return bitmap
            }

            // this value must be power of 2, see [inSampleSize]
            val sampleSize = when {
                widthRatio > heightRatio -> heightRatio
                else -> widthRatio
            }.let {
                floor(it).toInt()
            }

            // Picks the largest power of two not above sampleSize. Both ratios are at least 2
            // here, so 2 always passes the filter and last() has an element. Example: ratios 3.0
            // and 5.0 give sampleSize 3 and inSampleSize 2.
            inSampleSize = listOf(2, 4, 8, 16, 32, 64)
                .filter { it <= sampleSize }
                .last()
            // Switches the same options to a pixel decode that uses the chosen inSampleSize.
            inJustDecodeBounds = false
            inputStream = contentResolver.openInputStream(uri)
            bitmap = BitmapFactory.decodeStream(inputStream, null, this)
            inputStream?.close()
        }

        return bitmap
    }

    /**
     * QRコードの読み取りを試みる。
     *
     * Reads [imageUri] if set, otherwise the latest captured screen image,
     * and shows the first barcode found in a dialog.
     */
    fun detectBarcode() {
        // The no-argument Handler posts to the calling thread's looper, so decoding, detection and
        // the dialog all run there 250 ms later.
        Handler().postDelayed(250) {
            val bitmap: Bitmap? = if (imageUri != null) {
                try {
                    decodeSampledBitmap(imageUri!!)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            } else {
                // No available image leaves bitmap null, which is handled further down like a
                // failed decode.
                imageReader?.acquireLatestImage()?.let {
                    val planes = it.planes
                    val buffer = planes[0].buffer
                    val pixelStride = planes[0].pixelStride
                    val rowStride = planes[0].rowStride
                    // Each row may hold more bytes than width pixels. For example, rowStride 4352,
                    // pixelStride 4 and width 1080 give a padding of 32, so the bitmap is 1088
                    // pixels wide to match the buffer layout.
                    val rowPadding = rowStride - pixelStride * width

                    // create bitmap
                    val bitmap = Bitmap.createBitmap(
                        width + rowPadding / pixelStride,
                        height,
                        Bitmap.Config.ARGB_8888
                    )
                    bitmap.copyPixelsFromBuffer(buffer)
                    // Closing the Image hands it back to the reader once its pixels have been
                    // copied.
                    it.close()

                    bitmap
                }
            }

            // Stays null if there is no bitmap or the detector is not operational.
            val barcodes = bitmap?.let {
                if (detector.isOperational) {
                    Frame.Builder()
                        .setBitmap(bitmap)
                        .build()
                        .let {
                            detector.detect(it)
                        }
                } else {
                    null
                }
            }
            // An empty Barcode stands in when nothing was found, so the dialog is shown in every
            // case.
            val code = if (barcodes == null || barcodes.size() == 0) {
                Barcode()
            } else {
                barcodes.valueAt(0)
            }
            val status = StatusHolder(code)
            // ISBN shares the product label, and driver licence shares the text label; any other
            // code falls back to dialog_none.
            val actionTextId = when (status.statusCode) {
                StatusCode.Contact -> R.string.dialog_contact_info
                StatusCode.Email -> R.string.dialog_email
                StatusCode.Isbn, StatusCode.ProductCode -> R.string.dialog_product
                StatusCode.Phone -> R.string.dialog_phone
                StatusCode.Sms -> R.string.dialog_sms
                StatusCode.Text, StatusCode.DriverLicense -> R.string.dialog_text
                StatusCode.Url -> R.string.dialog_url
                StatusCode.Wifi -> R.string.dialog_wifi
                StatusCode.Geo -> R.string.dialog_geo
                StatusCode.Event -> R.string.dialog_calendar_event
                else -> R.string.dialog_none
            }
            // The message shows the status code name and the raw value. Each listener receives
            // this activity, and the positive one also receives status.
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.barcode_dialog_title))
                .setMessage("${status.statusCode.name}:: ${status.result.rawValue}")
                .setPositiveButton(actionTextId, ResultActionListener(this, status))
                .setNegativeButton(getString(R.string.barcode_dialog_ng), FinishOnClickListener(this))
                .setOnCancelListener(FinishOnCancelListener(this))
                .create()
                .show()
        }
    }
}

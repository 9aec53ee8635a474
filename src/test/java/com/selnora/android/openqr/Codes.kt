/*
 * Builds test images holding a ZXing-encoded code, as raw pixels, as a screen-sized Bitmap or as a
 * content uri serving a PNG. It also drives ScanActivity over them under Robolectric: scan starts
 * the activity, then waitForDialog advances the main looper so the result dialog can be read.
 */
package com.selnora.android.openqr

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.selnora.android.openqr.activities.ScanActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.awt.image.BufferedImage
import java.time.Duration
import java.util.function.Supplier
import javax.imageio.ImageIO

/** Test pictures holding a code, made with ZXing, and the scan they go through. */
object Codes {
    /** ARGB pixels of a code for text on white (blank without text), width x height. */
    fun pixels(text: String?, width: Int, height: Int = width, format: BarcodeFormat = BarcodeFormat.QR_CODE): IntArray {
        // A null text leaves matrix null, so every pixel below comes out white.
        val matrix = text?.let {
            MultiFormatWriter().encode(it, format, width, height, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        }
        // Index i walks the image row by row: with width 300, i = 301 reads matrix column 1, row
        // 1. Set modules become opaque black; all others become -1, which is opaque white in ARGB.
        return IntArray(width * height) { i ->
            if (matrix != null && matrix.get(i % width, i / width)) 0xff000000.toInt() else -1
        }
    }

    /** A picture of the code the size of the screen, for FakeScreen. */
    fun screen(text: String?): Bitmap {
        // The display metrics give the pixel size, so the picture covers the emulated screen
        // exactly.
        val size = RuntimeEnvironment.getApplication().resources.displayMetrics
        return Bitmap.createBitmap(pixels(text, size.widthPixels, size.heightPixels), size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888)
    }

    /** A content uri that serves a PNG of the code, as a sharing app hands one. */
    fun uri(text: String?, size: Int = 300, format: BarcodeFormat = BarcodeFormat.QR_CODE): Uri {
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
        image.setRGB(0, 0, size, size, pixels(text, size, size, format), 0, size)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        // nanoTime makes each uri distinct, so one test can register several images.
        val uri = Uri.parse("content://test.images/${System.nanoTime()}.png")
        // Robolectric's content resolver serves a fresh stream of the PNG bytes each time this uri
        // is opened.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(uri, Supplier { ByteArrayInputStream(png) })
        return uri
    }

    fun share(uri: Uri): Intent = Intent(RuntimeEnvironment.getApplication(), ScanActivity::class.java)
        .setAction(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)

    /** Starts ScanActivity with the intent and lets its 250 ms scan run. */
    fun scan(intent: Intent): ActivityController<ScanActivity> =
        Robolectric.buildActivity(ScanActivity::class.java, intent).setup().also { waitForDialog() }

    fun waitForDialog(): Dialog? {
        // Idling 500 ms of main-looper time covers the 250 ms scan delay, so the dialog is shown
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return ShadowDialog.getLatestDialog()
    }
}

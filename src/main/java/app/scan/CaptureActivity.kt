/*
 * Turns a screen-capture grant into a live capture pipeline that subclasses can use, and builds a
 * barcode detector for them. When the grant dialog returns with request code
 * ACTIVITY_RESULT_MEDIA_PROJECTION and RESULT_OK, the result code and data are stored. They then
 * become a MediaProjection, and a VirtualDisplay mirrors the screen into an ImageReader. Only the
 * grant survives recreation, through onSaveInstanceState and onCreate. onPause releases the
 * display and onDestroy stops the projection and closes the reader. The state property reports how
 * far this chain has got.
 */
package app.scan

import androidx.appcompat.app.AppCompatActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.selnora.android.openqr.services.ScreenScanService

abstract class CaptureActivity : AppCompatActivity() {

    /**
     * Starts at 0, which is RESULT_CANCELED and not RESULT_OK, so state reads NotPermit until a
     * grant is stored.
     */
    protected var resultCode: Int = 0
    protected var resultData: Intent? = null

    /**
     * Fetched lazily by createMediaProjection on its first call and reused afterwards.
     */
    protected var projectionManager: MediaProjectionManager? = null
    protected var mediaProjection: MediaProjection? = null
    protected var virtualDisplay: VirtualDisplay? = null
    protected var imageReader: ImageReader? = null
    /**
     * Filled by setupVirtualDisplay from the display metrics, and stays 0 until it runs.
     */
    protected var width: Int = 0
    protected var height: Int = 0

    protected lateinit var detector: BarcodeDetector

    enum class CaptureState {
        NotPermit, Preparation, Ready
    }

    /**
     * Only a granted result for this request code is handled; a denial or any other request code
     * changes nothing. The projection must exist before setupVirtualDisplay runs, because that
     * method dereferences it with !!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ACTIVITY_RESULT_MEDIA_PROJECTION -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        this.resultCode = resultCode
                        resultData = data
                        createMediaProjection()
                        setupVirtualDisplay()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            stopService(Intent(this, ScreenScanService::class.java))
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the grant is restored here, not the projection or display, so a recreated activity
        // reports Preparation rather than Ready.
        savedInstanceState?.let {
            resultCode = savedInstanceState.getInt(SAVED_RESULT_CODE_KEY)
            resultData = savedInstanceState.getParcelable(SAVED_RESULT_DATA_KEY)
        }

        // 0 selects all barcode formats
        detector = BarcodeDetector.Builder(applicationContext)
                .setBarcodeFormats(0)
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaProjection?.let {
            it.stop()
            mediaProjection = null
        }
        imageReader?.let {
            it.close()
            imageReader = null
        }
    }

    /**
     * Releasing the display drops state to Preparation while the projection and reader stay open,
     * so capture needs setupVirtualDisplay again.
     */
    override fun onPause() {
        super.onPause()
        virtualDisplay?.let {
            it.release()
            virtualDisplay = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without grant data nothing is saved, so a recreated activity keeps the defaults and
        // reads NotPermit.
        if (resultData != null) {
            outState.putInt(SAVED_RESULT_CODE_KEY, resultCode)
            outState.putParcelable(SAVED_RESULT_DATA_KEY, resultData)
        }
    }

    /**
     * A RESULT_OK grant with a null virtualDisplay, as after onPause, yields Preparation, and both
     * present yield Ready.
     */
    val state: CaptureState get() {
        return if (resultCode != Activity.RESULT_OK || resultData == null) {
            CaptureState.NotPermit
        } else if (virtualDisplay == null) {
            CaptureState.Preparation
        } else {
            CaptureState.Ready
        }
    }

    protected fun createMediaProjection() {
        if (projectionManager == null) {
            projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        }
        // This throws if resultData is null, so it needs a stored grant first.
        mediaProjection = projectionManager!!.getMediaProjection(resultCode, resultData!!)
    }

    protected fun setupVirtualDisplay() {
        val metrics = resources.displayMetrics
        width = metrics.widthPixels
        height = metrics.heightPixels
        val densityDpi = metrics.densityDpi

        // The reader covers the full screen at 4 bytes per pixel, so 1080x1920 is 8,294,400 bytes
        // per frame, with at most 2 images held at once.
        // A reader from an earlier grant is closed first.
        imageReader?.close()
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        // This needs createMediaProjection to have run already. The mirror matches the screen size
        // and density and draws into the reader's surface, with no callback or handler.
        virtualDisplay = mediaProjection!!.createVirtualDisplay(
                "Capturing Display",
                width,
                height,
                densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader!!.surface,
                null,
                null
        )
    }

    companion object {
        /**
         * This is the request code the grant dialog's result must carry to be handled in
         * onActivityResult.
         */
        protected const val ACTIVITY_RESULT_MEDIA_PROJECTION = 111
        private const val SAVED_RESULT_CODE_KEY = "result_code"
        private const val SAVED_RESULT_DATA_KEY = "result_data"
    }
}

/*
 * Wires the main screen's three buttons. One picks an image and passes its uri on to ScanActivity,
 * one starts CaptureHeadService once overlays are allowed, and one opens PrivacyPolicyActivity.
 * The picked image comes back through onActivityResult, matched by REQUEST_OPEN_IMAGE.
 */
package com.selnora.android.openqr.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.selnora.android.openqr.R
import com.selnora.android.openqr.services.CaptureHeadService

/**
 * The launcher: starts what nothing else starts, a scan of a picked image, the floating head and
 * the privacy policy.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<View>(R.id.scan_image).setOnClickListener {
            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to images that can be
            // opened as a stream.
            val picker = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
            startActivityForResult(picker, REQUEST_OPEN_IMAGE)
        }
        findViewById<View>(R.id.show_head).setOnClickListener {
            // the head is an overlay: without the permission, ask for it instead
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                startActivity(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                )
            } else {
                // ContextCompat calls startForegroundService from Android O and startService below
                // it.
                ContextCompat.startForegroundService(this, Intent(this, CaptureHeadService::class.java))
            }
        }
        findViewById<View>(R.id.privacy_policy).setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick can return no intent, so the uri is read with ?. and checked below.
        val image = data?.data
        if (requestCode == REQUEST_OPEN_IMAGE && resultCode == RESULT_OK && image != null) {
            // ScanActivity receives the uri as data with the action ACTION_OPEN_DOCUMENT, the same
            // form its tests use for an opened document.
            startActivity(Intent(Intent.ACTION_OPEN_DOCUMENT, image, this, ScanActivity::class.java))
        }
    }

    companion object {
        private const val REQUEST_OPEN_IMAGE = 1
    }
}

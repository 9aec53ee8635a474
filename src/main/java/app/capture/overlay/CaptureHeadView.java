/*
 * Builds the floating head's overlay window: translucent, unfocusable and sized to its content.
 * The window type is TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before it. The
 * constructor measures the display once and attaches a HeadTouchListener built with this view, so
 * that listener works through the public fields. isTap is plain mutable state left for that
 * listener.
 */
package app.capture.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selnora.android.openqr.R;
import com.selnora.android.openqr.services.CaptureHeadService;

/**
 * The floating head: an overlay showing the app icon. HeadTouchListener drags it through
 * layoutParams and windowManager, and fires listener on a tap.
 */
public final class CaptureHeadView extends ImageView {
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    public final Point screenSize = new Point();
    public boolean isTap;
    public CaptureHeadService.HeadClickListener listener;

    public CaptureHeadView(Context context) {
        super(context);
        setImageResource(R.mipmap.ic_launcher);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Measured once here, so screenSize keeps the size from construction even if the display
        // later rotates.
        windowManager.getDefaultDisplay().getSize(screenSize);
        setOnTouchListener(new HeadTouchListener(this));
    }
}

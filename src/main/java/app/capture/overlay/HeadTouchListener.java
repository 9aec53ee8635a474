/*
 * Turns touches on a CaptureHeadView into drags and taps. A down marks a possible tap, each move
 * clears that mark and moves the overlay window under the finger through the head's WindowManager,
 * and an up with no move between passes the head to its click listener. The head's isTap flag
 * carries this state from one event to the next.
 */
package app.capture.overlay;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selnora.android.openqr.services.CaptureHeadService;

import kotlin.jvm.internal.Intrinsics;

public final class HeadTouchListener implements View.OnTouchListener {
    public final CaptureHeadView head;

    public HeadTouchListener(CaptureHeadView head) {
        this.head = head;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        CaptureHeadView captureHeadView = this.head;
        Intrinsics.checkNotNullExpressionValue(v, "v");
        Intrinsics.checkNotNullExpressionValue(event, "event");
        // A null head fails with NullPointerException before the event is read.
        if (captureHeadView == null) {
            throw null;
        }
        // Any action other than down, up and move is left unhandled and returns false.
        int action = event.getAction();
        boolean handled = true;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Any move event cancels the tap, so the up that follows will not click.
                    captureHeadView.isTap = false;
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    Point point = captureHeadView.screenSize;
                    if (point == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    WindowManager.LayoutParams layoutParams = captureHeadView.layoutParams;
                    if (layoutParams == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // The window position is the raw touch point minus half the stored screen
                    // size, using integer halves: on a 1080x1920 screen a touch at (700, 300)
                    // gives x 160 and y -660.
                    layoutParams.x = (int) (rawX - (point.x / 2));
                    layoutParams.y = (int) (rawY - (point.y / 2));
                    WindowManager windowManager = captureHeadView.windowManager;
                    if (windowManager == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    windowManager.updateViewLayout(captureHeadView, layoutParams);
                }
            } else {
                // Only an up with no move since the down reaches the listener and returns true;
                // the up after a drag falls through to false.
                if (captureHeadView.isTap) {
                    CaptureHeadService.HeadClickListener headClickListener = captureHeadView.listener;
                    if (headClickListener != null) {
                        headClickListener.onHeadClick(captureHeadView);
                    }
                    return handled;
                }
            }
            // Moves also end here, returning false after the window has been moved.
            handled = false;
        } else {
            captureHeadView.isTap = true;
        }
        return handled;
    }
}

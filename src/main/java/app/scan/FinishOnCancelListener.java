/*
 * Finishes the given ScanActivity when the dialog this listener is attached to is cancelled, for
 * example by the back key.
 */
package app.scan;

import android.content.DialogInterface;

import com.selnora.android.openqr.activities.ScanActivity;

/**
 * The dialog argument is not read, so any cancelled dialog closes the activity.
 */
public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final ScanActivity activity;

    public FinishOnCancelListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}

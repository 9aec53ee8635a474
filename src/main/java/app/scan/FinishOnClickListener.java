package app.scan;

import android.content.DialogInterface;

import com.selnora.android.openqr.activities.ScanActivity;

/**
 * Finishes the given ScanActivity on any dialog click, since neither the dialog nor the button id
 * is checked.
 */
public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ScanActivity activity;

    public FinishOnClickListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        this.activity.finish();
    }
}

/*
 * A Quick Settings tile that starts a scan. A click refreshes the tile's label and state; on
 * Android 10 and later it starts ScreenScanService in the foreground with isExecutable set, so
 * that service opens ScanActivity, and closes the system dialogs, while older versions open
 * ScanActivity directly with action "TILE" and collapse the panel.
 */
package com.selnora.android.openqr.services;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.selnora.android.openqr.R;
import com.selnora.android.openqr.activities.ScanActivity;

@TargetApi(Build.VERSION_CODES.N)
public final class QuickSettingTileService extends TileService {
    @Override // android.service.quicksettings.TileService
    public void onClick() {
        refreshTile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(this, ScreenScanService.class);
            // With this extra set to true, ScreenScanService also starts ScanActivity after
            // posting its notification.
            intent.putExtra("isExecutable", true);
            startForegroundService(intent);
            // The broadcast closes the notification shade, which stays open on this path because
            // no activity is started through startActivityAndCollapse.
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            return;
        }
        Intent scanIntent = new Intent(this, ScanActivity.class);
        scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        scanIntent.setAction("TILE");
        // Starting the activity this way also collapses the Quick Settings panel.
        startActivityAndCollapse(scanIntent);
    }

    @Override // android.service.quicksettings.TileService
    public void onStartListening() {
    }

    @Override // android.service.quicksettings.TileService
    public void onStopListening() {
    }

    @Override // android.service.quicksettings.TileService
    public void onTileAdded() {
        refreshTile();
    }

    @Override // android.service.quicksettings.TileService
    public void onTileRemoved() {
    }

    /**
     * getQsTile returns null while the tile is not bound, and then nothing is updated.
     */
    public final void refreshTile() {
        Tile qsTile = getQsTile();
        if (qsTile != null) {
            qsTile.setLabel(getString(R.string.tile_name));
            qsTile.setState(Tile.STATE_ACTIVE);
            qsTile.updateTile();
        }
    }
}

/*
 * Handles clicks for MainActivity, with the action chosen by kind: kind 0 opens
 * MapRealtimeActivity, and any other kind starts the save flow. Both paths first drop repeated
 * taps through checkRepeatedTap(-1).
 */
package app.host;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.common.AppUtils;

import luo.speedometergps.MainActivity;
import luo.speedometergps.MapRealtimeActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
        case 0:
            if (AppUtils.checkRepeatedTap(-1)) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this.activity, MapRealtimeActivity.class);
            this.activity.startActivity(intent);
            return;
        default:
            if (AppUtils.checkRepeatedTap(-1)) {
                return;
            }
            // Up to API 32 the storage permissions are checked first: if any are missing, they are
            // requested with request code 0, and otherwise the save dialog opens at once. Newer
            // versions skip the check.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                String[] storagePermissions = MainActivity.STORAGE_PERMISSIONS;
                if (this.activity.appHelper.getMissingPermissions(storagePermissions).length > 0) {
                    // pendingAction is set before the request, so it already holds 0 when the
                    // permission result comes back.
                    this.activity.pendingAction = 0;
                    this.activity.appHelper.requestPermissions(0, storagePermissions);
                } else {
                    this.activity.showSaveDialog();
                }
            } else {
                this.activity.showSaveDialog();
            }
        }
    }
}

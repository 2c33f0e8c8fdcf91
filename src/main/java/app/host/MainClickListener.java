package app.host;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.common.AppUtils;

import luo.speedometergps.MainActivity;
import luo.speedometergps.MapRealtimeActivity;

/**
 * Kind 0 opens MapRealtimeActivity; any other kind continues with storage once permissions allow.
 */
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
            // A true result from checkRepeatedTap ignores the tap.
            if (AppUtils.checkRepeatedTap(-1)) {
                return;
            }
            MainActivity activity1 = this.activity;
            String[] permissions = MainActivity.STORAGE_PERMISSIONS;
            Intent intent = new Intent();
            intent.setClass(activity1, MapRealtimeActivity.class);
            activity1.startActivity(intent);
            return;
        default:
            if (AppUtils.checkRepeatedTap(-1)) {
                return;
            }
            // API 33 and later skip the runtime storage request and continue directly.
            if (Build.VERSION.SDK_INT <= 32) {
                String[] ALL_PERMISSIONS = MainActivity.STORAGE_PERMISSIONS;
                if (this.activity.appHelper.getMissingPermissions(ALL_PERMISSIONS).length > 0) {
                    // Set before requesting, matching the request code 0 passed below.
                    this.activity.pendingAction = 0;
                    // Requests the whole list, not only the missing entries.
                    this.activity.appHelper.requestPermissions(0, ALL_PERMISSIONS);
                } else {
                    this.activity.showSaveDialog();
                }
            } else {
                String[] ALL_PERMISSIONS = MainActivity.STORAGE_PERMISSIONS;
                this.activity.showSaveDialog();
            }
        }
    }
}

package app.host;

import android.content.Intent;
import android.view.View;

import app.common.AppUtils;

import luo.speedometergps.BackupActivity;
import luo.speedometergps.BackupGoogleDriveActivity;
import luo.speedometergps.BackupPhoneActivity;

/**
 * Kind 0 closes the activity, kind 2 opens BackupGoogleDriveActivity; any other kind opens
 * BackupPhoneActivity.
 */
public final class BackupClickListener implements View.OnClickListener {
    public final int kind;
    public final BackupActivity activity;

    public BackupClickListener(BackupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // A true result from checkRepeatedTap drops the tap; kind 0 keys it by view id,
                // the other kinds by -1.
                if (!AppUtils.checkRepeatedTap(view.getId())) {
                    this.activity.finish();
                    return;
                }
                return;
            case 2:
                if (!AppUtils.checkRepeatedTap(-1)) {
                    this.activity.startActivity(new Intent(this.activity, BackupGoogleDriveActivity.class));
                }
                return;
            default:
                if (!AppUtils.checkRepeatedTap(-1)) {
                    this.activity.startActivity(new Intent(this.activity, BackupPhoneActivity.class));
                    return;
                }
                return;
        }
    }
}

package app.host;

import android.content.Intent;
import android.view.View;

import common.AppUtils;

import luo.speedometergps.BackupActivity;
import luo.speedometergps.BackupPhoneActivity;

/**
 * Kind 0 closes the activity; any other kind opens BackupPhoneActivity.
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
                // the other kind by -1.
                if (!AppUtils.checkRepeatedTap(view.getId())) {
                    this.activity.finish();
                    return;
                }
                return;
            default:
                if (!AppUtils.checkRepeatedTap(-1)) {
                    int i = BackupActivity.DEFAULT_MODE;
                    this.activity.startActivity(new Intent(this.activity, BackupPhoneActivity.class));
                    return;
                }
                return;
        }
    }
}

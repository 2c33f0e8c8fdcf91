package app.host;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.common.util.AppUtils;

import luo.floatingwindow.FloatWindowService;
import luo.speedometergps.MainActivity;
import luo.speedometergps.SetupFloatSpeedActivity;

/**
 * Rows of the exit dialog (mode 2): 0 exits the app, 1 shows the floating speedometer and moves
 * the app to the background, 2 only moves it to the background (recording goes on), 3 cancels.
 * Every row closes the dialog.
 */
public final class ExitItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;

    public ExitItemClickListener(MainActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 2:
                dialog.dismiss();
                if (position == 0) {
                    MainActivity.exitApp(activity);
                } else if (position == 1) {
                    // Without the overlay permission the overlay's setup screen opens, where it
                    // is granted.
                    if (AppUtils.canDrawOverlays(activity)) {
                        FloatWindowService.startFloatWindow(activity, true);
                        activity.moveTaskToBack(true);
                    } else {
                        activity.startActivity(new Intent(activity, SetupFloatSpeedActivity.class));
                    }
                } else if (position == 2) {
                    activity.moveTaskToBack(true);
                }
                break;
            default:
                break;
        }
    }
}

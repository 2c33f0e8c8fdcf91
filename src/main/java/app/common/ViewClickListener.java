package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import app.backup.DriveSyncFragment;
import app.backup.EditDescriptionDialog;
import app.backup.EditTitleDialog;
import app.floating.OpacityDialogFragment;
import app.floating.SizeDialogFragment;
import app.track.TrackSaveModel;

import luo.speedviewgps.R;

/**
 * Click listener whose action is chosen by {@code mode}; {@code target} is the object it acts on
 * and {@code argument} the second object it needs.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object argument;

    // The vehicles of the save dialog's chooser, in the order of TrackSaveModel.vehicleAdapter.
    public static final String[] VEHICLES = {"car", "bike", "walk", "run", "boat", "plane"};

    public ViewClickListener(Object target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 2:
                // size row of the floating-speedometer setup screen
                ((SizeDialogFragment) argument).show(((Fragment) target).getParentFragmentManager(), "size");
                break;
            case 3:
                // opacity row of the floating-speedometer setup screen
                ((OpacityDialogFragment) argument).show(((Fragment) target).getParentFragmentManager(), "opacity");
                break;
            case 6:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((EditDescriptionDialog) target).saveDescription((TextInputEditText) argument);
                }
                break;
            case 7:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((EditTitleDialog) target).saveTitle((TextInputEditText) argument);
                }
                break;
            case 4:
                // backup button of the Drive backup screen
                ((DriveSyncFragment) target).backup(this, (LayoutInflater) argument, v);
                break;
            case 9: {
                // vehicle icon of the save dialog: a list of the six vehicles (car 0, bike 1,
                // walk 2, run 3, boat 4, plane 5); the pick becomes the track's vehicle and icon
                TrackSaveModel model = (TrackSaveModel) target;
                ImageView icon = (ImageView) argument;
                new AlertDialog.Builder(v.getContext())
                        .setTitle(R.string.track_category)
                        .setAdapter(model.vehicleAdapter, (dialog, which) -> {
                            model.vehicle = VEHICLES[which];
                            icon.setImageResource(AppUtils.getVehicleIcon(model.vehicle));
                        })
                        .show();
                break;
            }
            default:
                break;
        }
    }
}

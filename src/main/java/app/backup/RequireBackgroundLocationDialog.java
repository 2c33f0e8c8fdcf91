/*
 * Bottom sheet with one OK button, which cannot be dismissed by back or outside taps, about
 * background location access. Its constraints are loaded from a portrait or a landscape layout by
 * applyOrientation, both when the view is built and on each configuration change. OK is handled by
 * a BackClickListener (code 13).
 */
package app.backup;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.ImmersionBar;

import app.common.ActionCallback;
import app.common.BackClickListener;
import luo.speedviewgps.R;

public final class RequireBackgroundLocationDialog extends BottomSheetDialogFragment {

    /**
     * May be null; the no-argument constructor passes null.
     */
    public final ActionCallback parentMenu;
    public ConstraintLayout rootLayout;
    public BottomSheetBehavior behavior;

    /**
     * Used when the framework re-creates the sheet; with no parent menu, OK only closes it.
     */
    public RequireBackgroundLocationDialog() {
        // The framework's re-creation path delegates with a null menu.
        this(null);
    }

    public RequireBackgroundLocationDialog(ActionCallback parentMenu) {
        this.parentMenu = parentMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_require_location_background_container, container, false);
        ((Button) root.findViewById(R.id.bt_ok)).setOnClickListener(new BackClickListener(this, 13));
        // rootLayout must be set before applyOrientation, or the constraint set is loaded but not
        // applied.
        rootLayout = root.findViewById(R.id.constraintLayout);
        applyOrientation(getResources().getConfiguration().orientation);
        return root;
    }

    // Loads the portrait or landscape constraints and applies them to the root layout
    public final void applyOrientation(int orientation) {
        // Any orientation other than portrait, including undefined, uses the landscape
        // constraints.
        ConstraintSet set = new ConstraintSet();

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            set.clone(getContext(), R.layout.dialog_require_location_background_portrait);
        else
            set.clone(getContext(), R.layout.dialog_require_location_background_landscape);

        // Before onCreateView sets the layout, the loaded set is dropped without being applied.
        if (rootLayout == null)
            return;

        set.applyTo(rootLayout);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than from newConfig.
        applyOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            ImmersionBar.with(getActivity(), dialog)
                    .statusBarDarkFont(true)
                    .init();

            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            behavior = BottomSheetBehavior.from(bottomSheet);
            // Back presses and taps outside no longer close the sheet.
            dialog.setCancelable(false);
        }
        View view = getView();

        // After layout, the peek height is the measured height plus 500 px, and the container is
        // made transparent.
        view.post(() -> {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();

            if (behavior instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior) behavior).setPeekHeight(view.getMeasuredHeight() + 500);
            }
            parent.setBackgroundColor(Color.TRANSPARENT);
        });
    }

}

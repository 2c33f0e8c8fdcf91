/*
 * Non-cancelable bottom sheet asking for location; the only exit shown here is the OK button,
 * handled by BackClickListener with code 14. Its constraints switch between portrait and landscape
 * layouts when it is created and on each configuration change. onStart sizes the sheet to its
 * content and posts a JobRunnable against the view.
 */
package app.backup;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.ImmersionBar;

import app.common.BackClickListener;
import app.common.JobRunnable;
import luo.speedviewgps.R;

public final class RequireLocationDialog extends BottomSheetDialogFragment{
    public final DataChangeListener callback;
    /**
     * Set in onStart only when the dialog exists, so it is null before the first start.
     */
    public BottomSheetBehavior behavior;
    public ConstraintLayout layout;
    
    public RequireLocationDialog(DataChangeListener callback){this.callback=callback;}
    @Override
    public void onCreate(Bundle savedInstanceState){
        // The style must be set here, before the dialog is created, so the transparent bottom
        // sheet theme applies.
        super.onCreate(savedInstanceState);setStyle(DialogFragment.STYLE_NORMAL,R.style.TransBottomSheetDialogStyle);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){return super.onCreateDialog(savedInstanceState);}
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.dialog_require_location_container,container,false);
        Button bt=view.findViewById(R.id.bt_ok);bt.setOnClickListener(new BackClickListener(this,14));
        layout=view.findViewById(R.id.constraintLayout);applyOrientationLayout(getResources().getConfiguration().orientation);
        return view;
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout(getResources().getConfiguration().orientation);
    }
    // Loads the portrait or landscape constraints and applies them to the container
    public final void applyOrientationLayout(int orientation){
        final ConstraintSet constraintSet=new ConstraintSet();
        if(orientation==Configuration.ORIENTATION_PORTRAIT){constraintSet.clone(getContext(),R.layout.dialog_require_location_portrait);}
        else{constraintSet.clone(getContext(),R.layout.dialog_require_location_landscape);}
        // layout is null until onCreateView has run, so a call made before then changes nothing.
        if(layout!=null){constraintSet.applyTo(layout);}
    }
    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog=getDialog();
        if(dialog!=null){
            ImmersionBar.with(getActivity(),dialog).statusBarDarkFont(true).init();
            View bottomSheetInternal=dialog.findViewById(R.id.design_bottom_sheet);
            // WRAP_CONTENT makes the sheet take the height of its content.
            bottomSheetInternal.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
            behavior=BottomSheetBehavior.from(bottomSheetInternal);dialog.setCancelable(false);
        }
        // post defers the JobRunnable until after the view is laid out; getView() is expected to
        // be non-null in onStart.
        View sheet=getView();sheet.post(new JobRunnable(this,sheet,24));
    }
}

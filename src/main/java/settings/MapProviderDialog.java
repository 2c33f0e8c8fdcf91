package settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.common.AppUtils;
import luo.app.App;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

/**
 * Chooses the map provider of the map screens: 0 Google, 1 Baidu (codes and labels of
 * SettingsFragment.updateMapLabel, whose 2 has no map screen in the app). The choice is stored at
 * once and the settings button relabelled.
 */
public final class MapProviderDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String[] PROVIDERS = {"GOOGLE", "BAIDU"};

    public SettingsFragment fragment;

    /** For the FragmentManager, which makes the dialog again when the screen is re-created. */
    public MapProviderDialog() {
    }

    public MapProviderDialog(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.map);
        // The stored provider is the checked row.
        builder.setSingleChoiceItems(PROVIDERS, AppUtils.getMapProvider(requireContext()), this);
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        App.instance.getAppComponent().setMapProvider(which);
        // shown in the settings screen's child FragmentManager: its parent is the settings
        ((SettingsFragment) getParentFragment()).updateMapLabel(which);
        dismiss();
    }
}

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
 * Chooses the map provider of the map screens: 0 Google, 1 Baidu, 2 Huawei (the codes of
 * SettingsFragment.updateMapLabel). The choice is stored at once and the settings button relabelled.
 */
public final class MapProviderDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String[] PROVIDERS = {"GOOGLE", "BAIDU", "HUAWEI"};

    public final SettingsFragment fragment;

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
        fragment.updateMapLabel(which);
        dismiss();
    }
}

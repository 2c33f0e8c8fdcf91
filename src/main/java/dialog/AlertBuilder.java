package dialog;

import android.content.Context;
import android.content.DialogInterface;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.util.AppUtils;
import app.settings.SettingsChangeListener;
import app.ui.ActionClickListener;
import app.ui.ChoiceClickListener;
import app.ui.LinkClickListener;
import luo.speedviewgps.R;

/**
 * Overlay-permission check of the floating speedometer: {@link #hasPermission()} tells whether
 * the app may draw over other apps; {@link #show()} explains why it is needed and, on Grant, runs
 * {@link #confirmListener}.
 * <p>
 * It is also the About dialog of the settings screen: {@link #initDialog()} builds the view kept in
 * {@link #layout}, {@link #createDialog()} shows it, with {@link #settingListener} set by the screen.
 */
public final class AlertBuilder {
    public final Context context;
    public Runnable confirmListener;
    public View layout;
    public SettingsChangeListener settingListener;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public boolean hasPermission() {
        return AppUtils.canDrawOverlays(context);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.need_permission)
                .setMessage(R.string.overlay_permission_message)
                .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmListener.run();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The About view: app version, and the store, Facebook, website and mail links.
     */
    public View initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_about, null);
        TextView appVersionTextView = view.findViewById(R.id.tv_app_version);
        appVersionTextView.setText(context.getResources().getString(R.string.version) + "2.050");
        view.findViewById(R.id.playstore).setOnClickListener(new LinkClickListener(context, 0));
        view.findViewById(R.id.facebook).setOnClickListener(new LinkClickListener(context, 1));
        view.findViewById(R.id.link).setOnClickListener(new LinkClickListener(context, 2));
        view.findViewById(R.id.mail).setOnClickListener(new LinkClickListener(context, 3));
        return view;
    }

    /**
     * Shows {@link #layout} as the About dialog, with OK and "more apps" as on the main screen.
     */
    public void createDialog() {
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(R.string.OK, new ChoiceClickListener(0))
                .setNegativeButton(R.string.more_apps, new ActionClickListener(context, 0))
                .show();
    }
}

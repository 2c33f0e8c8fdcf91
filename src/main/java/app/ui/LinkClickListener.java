/*
 * Opens external destinations from view clicks, chosen by mode: the app's store listing, a page in
 * an installed app or on the web, a website, or an email chooser. Each branch builds an
 * ACTION_VIEW or ACTION_SENDTO intent and starts it on the stored context.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import luo.speedviewgps.R;

public final class LinkClickListener implements View.OnClickListener {

    /**
     * 0 opens the store listing, 1 the page, 2 the website, and any other value the email chooser.
     */
    public final int mode;
    public final Context context;

    public LinkClickListener(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                handleClickLink(view);
                break;
            case 1:
                handleClickFacebook(view);
                break;
            case 2:
                handleClickWebsite(view);
                break;
            default:
                handleClickContact(view);
                break;
        }
    }

    private void handleClickLink(View view) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.speedview")
            );
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.speedview")
            );
            context.startActivity(intent);
        }
    }

    private void handleClickFacebook(View view) {
        PackageManager pm = context.getPackageManager();
        String uri = "https://www.facebook.com/ExampleSpeedPage";
        try {
            // An installed package with versionCode 3002850 or higher gets a URI that wraps the
            // web page, and an older one gets the page-id URI; if the package is missing, the web
            // address is kept.
            uri = pm.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850
                    ? "fb://facewebmodal/f?href=https://www.facebook.com/ExampleSpeedPage"
                    : "fb://page/000000000000000";
        } catch (PackageManager.NameNotFoundException e) {
            // Facebook app not installed: keep the web address
        }

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        facebookIntent.setData(Uri.parse(uri));
        context.startActivity(facebookIntent);
    }

    private void handleClickWebsite(View view) {
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.trackviewer.example"));
        context.startActivity(openLinkIntent);
    }

    private void handleClickContact(View view) {
        Uri uri = Uri.parse("mailto:developer@mail.example");
        // A chooser titled with the app name lets the user pick the mail app for the mailto
        // address.
        context.startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SENDTO, uri),
                context.getResources().getString(R.string.app_name)));
    }
}

package luo.speedometergps;

import android.content.Intent;
import android.os.Bundle;

import app.backup.RequireLocationDialog;
import app.gpstrack.AppHelper;
import app.ui.signin.ThemedActivity;

/**
 * Launcher. Without a location permission it first explains why the app needs one
 * (RequireLocationDialog); its OK asks for it through {@code permissionHelper} (request code 2,
 * AppHelper.onDataChanged). Then, whatever the answer, the main screen opens.
 */
public class SplashActivity extends ThemedActivity {
    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    public AppHelper permissionHelper;

    public SplashActivity() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new AppHelper(this, 13);
        // Fine or coarse is enough; only with both missing is the explanation shown.
        if (permissionHelper.getMissingPermissions(LOCATION_PERMISSIONS).length < LOCATION_PERMISSIONS.length) {
            openMainScreen();
        } else {
            new RequireLocationDialog(new AppHelper(this, LOCATION_PERMISSIONS, 0))
                    .showNow(getSupportFragmentManager(), "LocationRequireDialogFragment");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            openMainScreen();
        }
    }

    public final void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

/*
 * Application entry point whose onCreate sets up the shared track database helper and starts the
 * Google Maps and Baidu map and location SDKs. It then publishes itself as App.instance and builds
 * its AppSettings. Views such as BackGroundView reach their settings through
 * App.instance.getAppComponent(), so they rely on onCreate having finished.
 */
package luo.app;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

import app.common.AppUtils;

import base.BaseApplication;

import app.gpstrack.AppHelper;
import app.gpstrack.TrackDatabaseHelper;

import app.settings.AppSettings;

public class App extends BaseApplication implements OnMapsSdkInitializedCallback {

    public static App instance;
    public AppSettings appComponent;

    /**
     * 获取应用程序组件
     *
     * @return AppSettings
     */

    public final AppSettings getAppComponent() {
        // Created on first request when onCreate has not yet assigned one.
        if (appComponent == null) {
            appComponent = new AppSettings(this);
        }
        return appComponent;
    }

    /**
     * 更新应用本地语言设置。
     *
     * @param base The context being decorated, e.g., the Service or Activity
     */

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(AppUtils.createLocalizedContext(base));
    }

    /**
     * 应用创建回调
     */

    @Override
    public final void onCreate() {
        super.onCreate();
        TrackDatabaseHelper databaseHelper = new TrackDatabaseHelper(getApplicationContext());
        // The lock on AppHelper.class makes the null check and both assignments one step, so only
        // the first caller installs the helper and its database.
        synchronized (AppHelper.class) {
            if (AppHelper.instance == null) {
                AppHelper.instance = new AppHelper(0);
                AppHelper.databaseHelper = databaseHelper;
            }
        }

        // Passing this as the callback makes onMapsSdkInitialized log which renderer was chosen.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        // Privacy consent goes to the Baidu map and location SDKs before SDKInitializer.initialize
        // runs, and the coordinate type is set to BD09LL afterwards.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.initialize(getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
        instance = this;
        appComponent = new AppSettings(this);
    }


    @Override
    public final void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                AppUtils.logDebug("GoogleMap", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                AppUtils.logDebug("GoogleMap", "The legacy version of the renderer is used.");
                break;
        }
    }
}

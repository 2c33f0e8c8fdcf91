/* Stand-in for the Baidu map SDK's SDKInitializer (not served): keeps the privacy consent, the
 * application context (BitmapDescriptorFactory.fromAsset reads the app's assets through it) and
 * the coordinate type. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    static Context appContext;
    static boolean agreePrivacy;
    static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}

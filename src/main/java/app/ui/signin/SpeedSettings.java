package app.ui.signin;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

import luo.speedviewgps.R;

/**
 * Snapshot of the default SharedPreferences taken at construction. This class never writes field
 * changes back.
 */
public final class SpeedSettings {
    public SpeedSettings(Context context){
        this.context = context;
        // Labels line up with distanceSteps by index. Entry 0 is the auto-record option, whose
        // step is -1.
        distanceLabels = new String[]{ context.getResources().getString(R.string.auto_record), "0 m", "5 m", "10 m", "20 m", "40 m", "100 m" };
        minDistanceIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("minDistanceIndex", 0);
        speedAlertMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("speedAlertMode", false);
        // Defaults when a key is unset: limit 20, bike_or_car 2, speed_unit 1, altitude_unit 5.
        limitSpeed = PreferenceManager.getDefaultSharedPreferences(context).getFloat("limitSpeed", 20);
        bikeOrCar = PreferenceManager.getDefaultSharedPreferences(context).getInt("bike_or_car", 2);
        speedUnit = PreferenceManager.getDefaultSharedPreferences(context).getInt("speed_unit", 1);
        altitudeUnit = PreferenceManager.getDefaultSharedPreferences(context).getInt("altitude_unit", 5);
        modeColor = PreferenceManager.getDefaultSharedPreferences(context).getInt("modeColor", Color.RED);
        modeCustomColor = PreferenceManager.getDefaultSharedPreferences(context).getInt("modeCustomColor", -32768);
    }

    public final Context context;

    //Bike Mode or Car Mode
    public int bikeOrCar;
    public int altitudeUnit;
    public int modeColor;
    public int modeCustomColor;

    public int speedUnit;
    public boolean speedAlertMode = false;
    public float limitSpeed = 0;

    public int minDistanceIndex = 0;
    public int dialTheme = 0;

    // Set when the colour (colorChanged) or the dial theme (dialChanged) changed in the settings
    // screen: the main screen then redraws its background.
    public boolean colorChanged = false;
    public boolean dialChanged = false;
    public final int[] distanceSteps = { -1/*auto record*/, 0, 5, 10, 20, 40, 100 };

    public final String[] distanceLabels;

    /**
     * Sets dialTheme from bikeOrCar and speedUnit. For bike (1), unit 1 gives 1 and other units
     * give 0. Otherwise unit 1 gives 0 and other units give 1. With the defaults (2, 1), keyIndex
     * is 1 and dialTheme is 0. SurfaceViewSpeedPanel draws the 13-step dial for theme 0 and the
     * 16-step dial otherwise.
     */
    public int resolveDialTheme() {
        int keyIndex;
        if(bikeOrCar == 1){
            switch(speedUnit){
                case 1:
                    keyIndex = 3;
                    break;
                case 2:
                    keyIndex = 4;
                    break;
                default:
                    keyIndex = 6;
                    break;
            }
        }else {
            switch(speedUnit){
                case 1:
                    keyIndex = 1;
                    break;
                case 2:
                    keyIndex = 2;
                    break;
                default:
                    keyIndex = 5;
                    break;
            }
        }

        // Every keyIndex assigned above matches a case, so dialTheme is always overwritten
        // here.
        switch (keyIndex) {
            case 1:
            case 4:
            case 6:
                dialTheme = 0;
                break;
            case 2:
            case 3:
            case 5:
                dialTheme = 1;
                break;
        }

        return dialTheme;
    }
}

package colorpicker;

import android.content.DialogInterface;

import app.color.ColorPickListener;

/**
 * Dialog button or list-item listener whose action is chosen by {@code mode}; {@code target} is
 * the object it acts on and {@code argument} the second object it needs.
 */
public final class LayerDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object argument;

    public LayerDialogClickListener(Object target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // OK of the colour dialog: hand the picked colour to the caller's listener
                ColorPickerDialog picker = (ColorPickerDialog) target;
                ((ColorPickListener) argument).onColorPicked(picker.pickerView.getSelectedColor());
                break;
            case 2:
                // map layer of the Baidu live map (BackClickListener 19): Normal, Satellite
                ((app.map.RealtimeMapFragment) ((app.common.BackClickListener) target).target).baiduMap
                        .setMapType(BAIDU_MAP_TYPES[which]);
                break;
            case 3:
                // map layer of the Baidu route map (MapControlClickListener 1)
                ((app.map.MapControlClickListener) target).host.mBaiduMap.setMapType(BAIDU_MAP_TYPES[which]);
                break;
            case 4: {
                // map layer of the Google live map (BackClickListener 20): Normal, Satellite,
                // Terrain, Hybrid; nothing to set before the map is ready
                com.google.android.gms.maps.GoogleMap map =
                        ((app.route.RealtimeMapFragment) ((app.common.BackClickListener) target).target).map;
                if (map != null) {
                    map.setMapType(GOOGLE_MAP_TYPES[which]);
                }
                break;
            }
            case 5: {
                // map layer of the Google route map (MenuClickListener 1)
                com.google.android.gms.maps.GoogleMap map = ((app.route.MenuClickListener) target).fragment.map;
                if (map != null) {
                    map.setMapType(GOOGLE_MAP_TYPES[which]);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Map types in the order of R.array.layers_array_baidu_map. */
    public static final int[] BAIDU_MAP_TYPES = {com.baidu.mapapi.map.BaiduMap.MAP_TYPE_NORMAL,
            com.baidu.mapapi.map.BaiduMap.MAP_TYPE_SATELLITE};

    /** Map types in the order of R.array.layers_array_google_map. */
    public static final int[] GOOGLE_MAP_TYPES = {com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL,
            com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE, com.google.android.gms.maps.GoogleMap.MAP_TYPE_TERRAIN,
            com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID};
}

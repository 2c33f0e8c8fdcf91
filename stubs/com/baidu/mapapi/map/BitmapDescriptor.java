/* Stand-in for the Baidu map SDK's BitmapDescriptor (not served): the image of a marker or of a
 * line texture. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served): wraps a bitmap, or
 * decodes one from the app's assets through the context given to SDKInitializer.initialize.
 * Like the SDK, fromAsset answers null when the asset can't be read. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // A copy, so the caller may recycle its bitmap while the map still draws this one.
        return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        Context context = SDKInitializer.getContext();
        if (context == null) return null;
        try (InputStream in = context.getAssets().open(assetName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDescriptor(bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}

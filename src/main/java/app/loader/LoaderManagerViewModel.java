/*
 * Holds the loaders in an IndexedArray and, in a, shuts each one down before emptying the array.
 */
package app.loader;

import androidx.lifecycle.i0_2;
import androidx.loader.content.Loader;

import collection.IndexedArray;
import util.ModeFactory;

public final class LoaderManagerViewModel extends i0_2 {
    public static final ModeFactory FACTORY = new ModeFactory(6, null);
    public final IndexedArray loaders = new IndexedArray();
    public boolean creatingLoader = false;

    @Override
    public final void a() {
        IndexedArray loaders = this.loaders;
        for (int i = 0, size = loaders.size(); i < size; i++) {
            // Each loader is cancelled and abandoned first, then its observer detached through g,
            // which also clears the info's owner and observerInfo.
            LoaderInfo info = (LoaderInfo) loaders.valueAt(i);
            Loader loader = info.loader;
            loader.cancelLoad();
            loader.abandon();
            LoaderObserverHolder observerInfo = info.observerInfo;
            if (observerInfo != null) {
                info.g(observerInfo);
                // onLoaderReset is sent only when hasDelivered is set.
                if (observerInfo.hasDelivered) {
                    observerInfo.observer.onLoaderReset(observerInfo.loader);
                }
            }
            loader.unregisterListener(info);
            if (observerInfo != null) {
                boolean hasDelivered = observerInfo.hasDelivered;
            }
            loader.reset();
        }
        // Clear all stored entries
        Object[] n = loaders.values;
        int s = loaders.count;
        for (int i = 0; i < s; i++) {
            n[i] = null;
        }
        loaders.count = 0;
        loaders.dirty = false;
    }
}

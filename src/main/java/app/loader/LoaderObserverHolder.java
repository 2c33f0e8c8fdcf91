/*
 * Pairs a loader with the observer that receives its callbacks, plus a hasDelivered flag that
 * LoaderManagerViewModel checks before sending onLoaderReset.
 */
package app.loader;

import androidx.loader.content.Loader;

public final class LoaderObserverHolder {
    public final LoaderObserver observer;
    public final Loader loader;
    public boolean hasDelivered = false;

    public LoaderObserverHolder(Loader loader, LoaderObserver observer) {
        this.loader = loader;
        this.observer = observer;
    }

    @Override
    public final String toString() {
        return observer.toString();
    }
}

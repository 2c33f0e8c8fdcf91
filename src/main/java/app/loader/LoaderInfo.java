/*
 * Wraps a single Loader for this w_2 subclass and registers itself as the loader's listener under
 * id 0 when built. Starting and stopping are passed straight to the loader. owner and observerInfo
 * hold the current registration: g clears them after the superclass call, and reattach replays
 * them through super.g and d. Once data has passed through h, any pendingLoader is reset and
 * released.
 */
package app.loader;

import android.os.Bundle;

import androidx.lifecycle.o_2;
import androidx.lifecycle.w_2;
import androidx.loader.content.Loader;
import androidx.loader.content.d_2;

import log.LogUtils;

public final class LoaderInfo extends w_2 implements d_2 {

    public final int loaderId;
    public final Bundle args;
    public final Loader loader;
    public o_2 owner;
    public LoaderObserverHolder observerInfo;
    public Loader pendingLoader;

    public LoaderInfo(Loader loader) {
        this.loaderId = 0;
        this.args = null;
        this.loader = loader;
        this.pendingLoader = null;
        // Registered with id 0, matching loaderId.
        loader.registerListener(0, this);
    }

    @Override
    public final void e() {
        loader.startLoading();
    }

    @Override
    public final void f() {
        loader.stopLoading();
    }

    @Override
    public final void g(LoaderObserverHolder observerInfo) {
        super.g(observerInfo);
        // Once cleared here, reattach has nothing to restore until both fields are set again.
        this.owner = null;
        this.observerInfo = null;
    }

    @Override
    public final void h(Object data) {
        super.h(data);
        // Any pendingLoader is reset and dropped only after the data has gone through super.h.
        if (pendingLoader != null) {
            pendingLoader.reset();
            pendingLoader = null;
        }
    }

    /**
     * Registers the current observer again with the current owner, if both are set.
     */
    public final void reattach() {
        o_2 owner = this.owner;
        LoaderObserverHolder observerInfo = this.observerInfo;
        if (owner != null && observerInfo != null) {
            // super.g is called rather than g, because this class's g would null owner and
            // observerInfo; the same pair is then passed to d.
            super.g(observerInfo);
            d(owner, observerInfo);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("LoaderInfo{");
        // Identity hash in hex, then the loader id, giving text like LoaderInfo{1a2b3c #0 : ...}}.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" #");
        sb.append(loaderId);
        sb.append(" : ");
        LogUtils.appendObjectIdentity(sb, loader);
        sb.append("}}");
        return sb.toString();
    }
}

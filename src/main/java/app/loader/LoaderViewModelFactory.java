/*
 * Builds a LoaderManagerImpl from an owner that must also be a ViewModelStoreOwner, or the cast
 * fails.
 */
package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.o_2;

public abstract class LoaderViewModelFactory {

    public static LoaderManagerImpl create(o_2 owner) {
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}

/*
 * Initializes component classes once each, under a lock shared by all instances, and records each
 * result by class. initializeComponent uses the caller's visiting set to detect cycles. A class
 * seen again while it is still being initialized throws IllegalStateException. A new class is
 * instantiated through its no-arg constructor, its dependencies are initialized first, and
 * AppWorkManager is initialized with a default configuration. The AppWorkManager instance is then
 * stored as that class's result.
 */
package startup;

import work.AppWorkManager;

import android.content.Context;
import android.os.Trace;

import androidx.work.WorkManagerInitializer;
import androidx.work.c_2;
import androidx.work.q_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.common.AppUtils;

public final class AppInitializer {
    public static volatile AppInitializer instance;

    /**
     * Static, so initialization is serialized across every AppInitializer instance.
     */
    public static final Object lock = new Object();
    public final Context context;
    public final HashSet initializing;
    public final HashMap initialized;

    public AppInitializer(Context context) {
        this.context = context.getApplicationContext();
        this.initializing = new HashSet();
        this.initialized = new HashMap();
    }

    public final void initializeComponent(Class clazz, HashSet visiting) {
        synchronized (lock) {
            boolean traceEnabled = AppUtils.isTraceEnabled();
            try {
                if (traceEnabled) {
                    Trace.beginSection(clazz.getSimpleName());
                }
                // A class still in visiting means initialization re-entered itself through a
                // dependency chain.
                if (visiting.contains(clazz)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", clazz.getName());
                    throw new IllegalStateException(message);
                }
                if (!initialized.containsKey(clazz)) {
                    // Marking before any work lets a recursive call for the same class reach the
                    // cycle check; the mark is removed only after success.
                    visiting.add(clazz);
                    try {
                        ((WorkManagerInitializer) (ComponentInitializer) clazz.getDeclaredConstructor().newInstance()).getClass();
                        List list = Collections.emptyList();
                        if (!list.isEmpty()) {
                            // Each dependency not yet initialized is handled first with the same
                            // visiting set, so cycles across classes are caught.
                            for (Class dependency : (List<Class>) list) {
                                if (!initialized.containsKey(dependency)) {
                                    initializeComponent(dependency, visiting);
                                }
                            }
                        }
                        Context appContext = context;
                        q_2 logger = q_2.c();
                        Throwable[] errors = new Throwable[0];
                        logger.a(WorkManagerInitializer.a, "Initializing WorkManager with default configuration.", errors);
                        androidx.work.b_2 configBuilder = new androidx.work.b_2();
                        // Initializes AppWorkManager with the application context and a
                        // configuration from a fresh builder.
                        AppWorkManager.initialize(appContext, new c_2(configBuilder));
                        AppWorkManager workManager = AppWorkManager.getInstance(appContext);
                        visiting.remove(clazz);
                        initialized.put(clazz, workManager);
                    } catch (Throwable e) {
                        // Any failure, including a cycle found in a dependency, is wrapped and
                        // rethrown, leaving the class in visiting and absent from initialized.
                        throw new androidx.fragment.app.i_2(e);
                    }
                } else {
                    initialized.get(clazz);
                }
            } finally {
                Trace.endSection();
            }
        }
    }
}

/*
 * Wraps a ComponentName built from the application context that points at WorkManager's
 * SystemJobService, and defines a WorkManager logger tag in TAG.
 */
package app.jobs;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.background.systemjob.SystemJobService;

/**
 * 作业服务组件
 *
 */

public final class JobServiceComponent {
    public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    public final ComponentName componentName;

    public JobServiceComponent(Context context) {
        Context applicationContext = context.getApplicationContext();
        componentName = new ComponentName(applicationContext, SystemJobService.class);
    }
}

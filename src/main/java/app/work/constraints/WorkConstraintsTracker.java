/*
 * Combines seven constraint controllers, built once from the application context and a task
 * executor, into one tracker guarded by mLock. replaceWorkList detaches every controller's
 * callback, hands each controller the new work collection, then attaches this tracker as callback.
 * isWorkConstrained asks the controllers in array order about one work id. reset clears non-empty
 * id lists and unregisters those controllers from their ConstraintTracker, stopping a tracker once
 * it has no listeners left.
 */
package app.work.constraints;

import android.content.Context;

import androidx.work.q_2;

import controllers.ConstraintCallback;
import controllers.ConstraintController;
import controllers.DatabaseHelper;
import controllers.FixedConstraintController;
import controllers.TypedConstraintController;

import executor.TaskExecutor;

import trackers.ConstraintTracker;

import java.util.ArrayList;
import java.util.Collection;

public final class WorkConstraintsTracker implements ConstraintCallback {
    public static final String TAG;
    public final ConstraintsListener listener;
    /**
     * Fixed at seven entries; the array order decides which controller isWorkConstrained reports
     * first.
     */
    public final ConstraintController[] mConstraintControllers;
    /**
     * Serializes the three public methods, so a work list swap cannot interleave with a check or a
     * reset.
     */
    public final Object mLock;

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor, ConstraintsListener listener) {
        Context applicationContext = context.getApplicationContext();
        this.listener = listener;
        // The application context is passed on, so the controllers keep no shorter-lived context.
        this.mConstraintControllers = new ConstraintController[]{new TypedConstraintController(applicationContext, taskExecutor, 0), new TypedConstraintController(applicationContext, taskExecutor, 1), new TypedConstraintController(applicationContext, taskExecutor, 4), new TypedConstraintController(applicationContext, taskExecutor, 2), new TypedConstraintController(applicationContext, taskExecutor, 3), new FixedConstraintController(applicationContext, taskExecutor), new DatabaseHelper(applicationContext, taskExecutor)};
        this.mLock = new Object();
    }

    // Returns false as soon as one controller holds back the given work.
    public boolean isWorkConstrained(String str) {
        synchronized (this.mLock) {
            for (ConstraintController constraintController : this.mConstraintControllers) {
                Object currentValue = constraintController.currentValue;
                // A controller with no current value yet is skipped, so it cannot hold back any
                // work.
                if (currentValue != null && constraintController.isConstrained(currentValue) && constraintController.matchingWorkIds.contains(str)) {
                    q_2.c().a(TAG, String.format("Work %s constrained by %s", str, constraintController.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public void replaceWorkList(Collection collection) {
        synchronized (this.mLock) {
            // This first pass detaches every attached callback, so no controller reports to this
            // tracker while the lists are replaced.
            for (ConstraintController constraintController : this.mConstraintControllers) {
                if (constraintController.callback != null) {
                    constraintController.callback = null;
                    constraintController.updateCallback(null, constraintController.currentValue);
                }
            }
            for (ConstraintController constraintController2 : this.mConstraintControllers) {
                constraintController2.replace(collection);
            }
            // After the first pass every callback is null, so this pass attaches the tracker to
            // every controller and calls updateCallback with its current value.
            for (ConstraintController constraintController3 : this.mConstraintControllers) {
                if (constraintController3.callback != this) {
                    constraintController3.callback = this;
                    constraintController3.updateCallback(this, constraintController3.currentValue);
                }
            }
        }
    }

    public void reset() {
        synchronized (this.mLock) {
            for (ConstraintController constraintController : this.mConstraintControllers) {
                ArrayList arrayList = constraintController.matchingWorkIds;
                // Controllers with an empty id list are skipped and keep their tracker
                // registration.
                if (!arrayList.isEmpty()) {
                    arrayList.clear();
                    ConstraintTracker tracker = constraintController.tracker;
                    // Locks are taken as mLock, then tracker.lock; stopTracking runs only if this
                    // controller was registered and was the last listener.
                    synchronized (tracker.lock) {
                        if (tracker.listeners.remove(constraintController) && tracker.listeners.isEmpty()) {
                            tracker.stopTracking();
                        }
                    }
                }
            }
        }
    }

    static {
        // Computed once at class load from the class name through q_2.e, then passed along with
        // the message in isWorkConstrained.
        String tag = q_2.e("WorkConstraintsTracker");
        TAG = tag;
    }
}

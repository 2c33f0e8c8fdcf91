/*
 * On a notification broadcast, brings back the activity on top of AppUtils' stack in a new task,
 * or the splash activity when the stack is empty.
 */
package luo.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.common.util.AppUtils;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent notificationIntent = new Intent();
        // Called before AppUtils.stack is read.
        AppUtils.getStackInstance();
        Activity activity;
        if (AppUtils.stack.empty()) {
            activity = null;
        } else {
            activity = (Activity) AppUtils.stack.peek();
        }
        // The splash class is the fallback when no activity is on the stack.
        String className= activity!=null? activity.getComponentName().getClassName():"luo.speedometergps.SplashActivity";
        ComponentName componentName = new ComponentName(context.getPackageName(),className);
        notificationIntent.setComponent(componentName);
        // A receiver's context is not an activity, so starting one needs FLAG_ACTIVITY_NEW_TASK.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(notificationIntent);
    }
}

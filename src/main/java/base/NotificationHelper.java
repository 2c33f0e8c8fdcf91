package base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import luo.service.NotificationClickReceiver;
import luo.speedviewgps.R;

/**
 * Builds the foreground notifications of a service. A tap on a notification is broadcast to
 * NotificationClickReceiver, which brings the app back to the front.
 */
public final class NotificationHelper {
    public final Service service;
    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationHelper(Service service) {
        this.service = service;
        this.context = service.getApplicationContext();
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * On O and later the channel is created first (creating an existing channel again changes
     * nothing). Sound and vibration stay off, since the notification is updated every second.
     */
    public final Notification buildNotification(Context context, String title, String text, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        Intent clickIntent = new Intent(context, NotificationClickReceiver.class);
        // From Android 12 a PendingIntent must state its mutability (immutable exists from M).
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, clickIntent, flags);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_map_speed)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }
}

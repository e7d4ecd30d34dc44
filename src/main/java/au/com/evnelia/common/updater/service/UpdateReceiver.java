/*
 * Posts a notification after this app has been replaced by an update. onReceive reacts only to
 * ACTION_MY_PACKAGE_REPLACED and calls showUpdateNotification, which registers the channel, builds
 * the notification and posts it. Tapping the notification opens the app's launcher activity.
 */
package au.com.evnelia.common.updater.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import au.com.evnelia.epanchanga.R;

public class UpdateReceiver extends BroadcastReceiver {

    public static void showUpdateNotification(final Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        final String channelId = context.getString(R.string.str_up_not_channel_id);
        final String notChannelName = context.getString(R.string.str_up_not_channel_name);
        final String appName = context.getString(R.string.app_name);

        // Before Android O the compat call does nothing.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(channelId,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(notChannelName).build());

        // The app name is put into the description with String.format before HTML parsing. The
        // content intent wraps the package's launch intent as immutable, and auto-cancel removes
        // the notification once it is tapped.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSubText(context.getString(R.string.str_up_not_sub_txt))
                .setContentTitle(context.getString(R.string.str_up_not_name))
                .setContentText(Html.fromHtml(String.format(context.getString(R.string.str_up_not_desc), appName)))
                .setSmallIcon(R.drawable.ic_launcher_24dp)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        final Notification notification = notificationBuilder.build();

        // Because the id is fixed, a later update replaces this notification instead of adding a
        // second one.
        notificationManager.notify(894352, notification);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            try {
                // Any exception is swallowed, so a failure to notify never crashes the broadcast.
                showUpdateNotification(context);
            } catch (Exception ignored) {

            }
        }
    }
}

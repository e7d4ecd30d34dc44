package au.com.evnelia.common.updater.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;

import au.com.evnelia.epanchanga.R;

import h0.c0_2;
import h0.d0_2;
import h0.g0_2;
import h0.h0_2;
import h0.p_2;
import h0.r_2;

/**
 * Posts a one-off notice after this app's own package has been replaced.
 */
public class UpdateReceiver extends BroadcastReceiver {

    public static void showUpdateNotification(final Context context) {
        h0_2 notificationManager = new h0_2(context);

        final String channelId = context.getString(R.string.str_up_not_channel_id);
        final String notChannelName = context.getString(R.string.str_up_not_channel_name);
        final String appName = context.getString(R.string.app_name);

        // Notification channels exist only from Android O. Importance 3 is IMPORTANCE_DEFAULT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            final AudioAttributes audioAttrs = Notification.AUDIO_ATTRIBUTES_DEFAULT;
            final NotificationChannel channel = p_2.c(channelId, notChannelName, 3);
            p_2.p(channel, null);
            p_2.q(channel, null);
            p_2.s(channel, true);
            p_2.t(channel, soundUri, audioAttrs);
            p_2.d(channel, false);
            p_2.r(channel, 0);
            p_2.u(channel, null);
            p_2.e(channel, false);
            c0_2.a(notificationManager.b, channel);
        }

        final r_2 notificationBuilder = new r_2(context, channelId);
        notificationBuilder.k = r_2.b(context.getString(R.string.str_up_not_sub_txt));
        notificationBuilder.e = r_2.b(context.getString(R.string.str_up_not_name));
        notificationBuilder.f = r_2.b(Html.fromHtml(String.format(context.getString(R.string.str_up_not_desc), appName)));
        notificationBuilder.p.icon = R.drawable.ic_launcher_24dp;
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent.
        notificationBuilder.g = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification is removed once it is tapped.
        notificationBuilder.p.flags |= Notification.FLAG_AUTO_CANCEL;
        final Notification notification = notificationBuilder.a();

        // Notifications flagged for the side channel are delivered through it instead of being posted
        final Bundle extras = notification.extras;
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            final d0_2 notifyTask = new d0_2(context.getPackageName(), notification);
            // Lock so that only one g0_2 is ever created for the shared static.
            synchronized (h0_2.f) {
                if (h0_2.g == null) {
                    h0_2.g = new g0_2(context.getApplicationContext());
                }
                h0_2.g.b.obtainMessage(0, notifyTask).sendToTarget();
            }
            // Clears any copy already posted under the same id, so only the side-channel copy
            // remains.
            notificationManager.b.cancel(null, 894352);
        } else {
            // The fixed id means a repeat replaces the earlier notice instead of stacking.
            notificationManager.b.notify(null, 894352, notification);
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // Any failure is swallowed so that building the notification cannot crash the
            // receiver.
            try {
                showUpdateNotification(context);
            } catch (Exception ignored) {

            }
        }
    }
}

/*
 * Checks that UpdateReceiver posts nothing for a boot broadcast. For a package-replaced broadcast
 * it must post notification 894352 on the app_updates channel, create that channel, and set a
 * fixed subtitle, title and text. The notification must cancel itself when tapped, and its content
 * intent must start the component named by the app's own launcher intent.
 */
package au.com.evnelia.common.updater.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateReceiverTest {

    @Test
    public void packageReplacedPostsTheNoticeThatOpensTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The boot broadcast goes first to show that another action posts nothing: the manager
        // still holds zero notifications.
        new UpdateReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, Shadows.shadowOf(manager).size());

        new UpdateReceiver().onReceive(context, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        Notification notification = Shadows.shadowOf(manager).getNotification(894352);
        assertEquals("app_updates", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("app_updates"));
        assertEquals("Updated", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("App updated", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Almanac has been updated to its latest version. Tap to open it.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The tap target is compared with the launcher intent by component only, not as a whole
        // intent.
        ShadowPendingIntent tap = Shadows.shadowOf(notification.contentIntent);
        assertTrue(tap.isActivityIntent());
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(),
                tap.getSavedIntent().getComponent());
    }
}

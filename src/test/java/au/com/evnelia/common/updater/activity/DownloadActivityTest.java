/*
 * Runs DownloadActivity end to end against an ApkServer that serves a temporary folder. One test
 * downloads a 20480-byte file and then drives the install result; the other asks for a package
 * that has no file on the server. setUp writes the file, points the download preference at the
 * server, grants the network permission and clears the captured status receiver. Each test opens
 * the activity through start() and polls with await() while the download runs. The SystemInstaller
 * shadow keeps the commit receiver, so the test decides when the install reports back and with
 * which status.
 */
package au.com.evnelia.common.updater.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import apkserver.ApkServer;

import au.com.evnelia.common.updater.service.InstallerService$InstallerReceiver;
import au.com.evnelia.epanchanga.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowToast;

import au.com.evnelia.common.updater.model.DownloadStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadActivityTest.SystemInstaller.class)
public class DownloadActivityTest {

    /** Plays the system installer: keeps the session's status receiver instead of answering at once. */
    @Implements(PackageInstaller.Session.class)
    public static class SystemInstaller extends ShadowPackageInstaller.ShadowSession {
        /**
         * Polled by await(). It stays null until a session is committed and is reset in setUp, so
         * a receiver left by one test cannot satisfy the next.
         */
        static volatile IntentSender statusReceiver;

        /**
         * Replaces the platform commit so nothing is reported on its own; the test sends the
         * status itself through the stored receiver.
         */
        @Implementation
        protected void commit(IntentSender receiver) {
            statusReceiver = receiver;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ApkServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = Files.createTempDirectory("apks").toFile();
        // Only the hm package gets a file: 20480 zero bytes, which is exactly 20.0 KB. The da
        // package has no file, so its download fails.
        Files.write(new File(folder, "au.com.evnelia.hm.apk").toPath(), new byte[20480]);
        server = new ApkServer(folder);
        // commit() stores the server URL before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_download_url", server.url()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        SystemInstaller.statusReceiver = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The static DownloadStore fields are set before the activity is built, and every test uses
     * download mode 2.
     */
    private DownloadActivity start(String key) {
        DownloadStore.appInfo = DownloadStore.restoreAppInfo(key, app);
        DownloadStore.downloadMode = 2;
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The permission request, and then the download, start 4.5 s after the first resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        return activity;
    }

    /**
     * Polls up to 500 times at 10 ms apiece, about five seconds, and drains the main looper each
     * round so posted UI updates run. On timeout it returns quietly and leaves the failure to the
     * following assertions. It drains the looper once more after the condition holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message from the custom toast layout of the last toast shown.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void downloadsTheApkAndHandsItToTheInstallerWhichReportsSuccess() throws Exception {
        DownloadActivity activity = start("au.com.evnelia.hm");
        assertEquals("Companion app HM", ((TextView) activity.findViewById(R.id.id_dl_app_name)).getText().toString());
        assertEquals("Downloading…", ((TextView) activity.findViewById(R.id.id_dl_op_name)).getText().toString());
        assertEquals(" Download an app", activity.getSupportActionBar().getTitle().toString());

        // The captured receiver marks the moment the file has reached the installer, so the
        // progress text and the cached file size are checked only after it.
        await(() -> SystemInstaller.statusReceiver != null);
        assertEquals("20.0 KB / 20.0 KB", ((TextView) activity.findViewById(R.id.id_dl_progress_size)).getText().toString());
        assertEquals(20480, new File(activity.getCacheDir(), "download.apk").length());
        Button button = activity.findViewById(R.id.id_dload_btn_cancel);
        assertEquals("Cancel", button.getText().toString());

        // Sends STATUS_SUCCESS through the receiver in place of the system, and the following idle
        // lets the activity handle it on the main looper.
        SystemInstaller.statusReceiver.sendIntent(app, 0,
                new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(toastText().contains("The app has been installed."));
        assertEquals("Close", button.getText().toString());
        // A successful install leaves no pending download behind.
        assertNull(InstallerService$InstallerReceiver.pendingDownload);
    }

    @Test
    public void aMissingApkShowsTheFailureAndCloseReturns7342() throws Exception {
        DownloadActivity activity = start("au.com.evnelia.da");
        Button button = activity.findViewById(R.id.id_dload_btn_cancel);
        // Waits for the button label to change to Close, which is how the failure path ends,
        // instead of waiting a fixed time.
        await(() -> "Close".contentEquals(button.getText()));

        assertTrue(toastText().contains("could not be downloaded"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_dl_status_box).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_dl_progress_box).getVisibility());
        // No install session is committed when the download fails.
        assertNull(SystemInstaller.statusReceiver);

        // Close finishes the activity with result code 7342 and clears DownloadStore.appInfo.
        button.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(7342, shadowOf(activity).getResultCode());
        assertNull(DownloadStore.appInfo);
    }
}

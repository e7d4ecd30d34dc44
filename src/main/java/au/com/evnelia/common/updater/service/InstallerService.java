/*
 * Installs an APK file through the platform PackageInstaller in one call. It creates a
 * full-install session, streams the file into it, flushes it, then commits with a broadcast
 * PendingIntent aimed at InstallerService$InstallerReceiver. Try-with-resources closes the session
 * after commit returns, so the install result arrives later through that receiver, not from this
 * method.
 */
package au.com.evnelia.common.updater.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a downloaded APK: writes it into a PackageInstaller session and commits the session.
 * The installer reports its status to InstallerService$InstallerReceiver.
 */
public final class InstallerService {

    public static void install(final Context context, final File apk) throws IOException {
        final PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        final int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            // The file length is passed as the stream's expected size, and the entry is named
            // "package" within the session.
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite("package", 0, apk.length())) {
                final byte[] buffer = new byte[65536];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // fsync runs while the output stream is still open, so the written bytes are
                // persisted before the session is committed.
                session.fsync(out);
            }
            // The installer fills in the status extras, so the PendingIntent must be mutable.
            final Intent statusIntent = new Intent(context, InstallerService$InstallerReceiver.class);
            // The sessionId doubles as the request code, so each session gets its own
            // PendingIntent and FLAG_UPDATE_CURRENT cannot replace another session's.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, statusIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
            session.commit(pendingIntent.getIntentSender());
        }
    }
}

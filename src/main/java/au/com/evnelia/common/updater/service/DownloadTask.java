/*
 * Fetches one file over HTTP into a fixed cache file, blocking the thread that calls run, and
 * reports each stage to a PermissionCallback. The connection is handed over before the request is
 * sent, and each chunk written is reported as progress. The finished file is reported only after
 * its streams are closed. Every exception, including one thrown by a callback, ends in onFailure,
 * and the connection is disconnected in all cases.
 */
package au.com.evnelia.common.updater.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import au.com.evnelia.common.updater.activity.PermissionCallback;

/**
 * Downloads url into the activity's cache folder on the calling thread and reports the connection
 * (so it can be cancelled), the progress, the file or the failure to the callback. Any answer but
 * 200 is a failure.
 */
public final class DownloadTask implements Runnable {

    public final String url;
    public final int timeoutSeconds;
    public final PermissionCallback callback;
    public final boolean useCaches;

    public DownloadTask(final String url, final int timeoutSeconds, final PermissionCallback callback, final boolean useCaches) {
        this.url = url;
        this.timeoutSeconds = timeoutSeconds;
        this.callback = callback;
        this.useCaches = useCaches;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Seconds are converted to milliseconds; for HttpURLConnection a value of 0 means no
            // timeout.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setUseCaches(useCaches);
            callback.onConnect(connection);
            // The request is sent inside getResponseCode, after onConnect has already exposed the
            // connection for cancelling.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            final long total = connection.getContentLengthLong();
            // The name is always the same, so each download overwrites the previous file.
            final File apk = new File(callback.activity.getCacheDir(), "download.apk");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                final byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // read may return fewer than 8192 bytes, so done adds the actual count. For
                    // example, reads of 8192 and 4000 bytes report 8192 and then 12192.
                    callback.onProgress(done, total);
                }
            }
            callback.onDownloaded(apk);
        } catch (Exception ex) {
            callback.onFailure(ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

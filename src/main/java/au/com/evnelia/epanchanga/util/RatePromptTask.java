/*
 * Runnable that opens an app store listing for packageName. It requests the store's web details
 * page for the package and checks which store apps are installed to choose a store, then hands off
 * to ErrorLog.openStore, which falls back to the web page when the store app cannot open. run
 * blocks on the network request for up to the connect and read timeouts.
 */
package au.com.evnelia.epanchanga.util;

import androidx.appcompat.app.AppCompatActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

public final class RatePromptTask implements Runnable {

    // Package name of the app to open in the store
    public final String packageName;

    // Activity that starts the store intent
    public final AppCompatActivity activity;

    // Request code passed to startActivityForResult
    public final int requestCode;

    // Constructor used by caller to initialise RatePromptTask
    public RatePromptTask(int requestCode, AppCompatActivity activity,
                          String packageName) {
        this.activity = activity;
        this.packageName = packageName;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        // Starts as PRESENT, so any response other than 404, including server errors, keeps the
        // first store.
        MarketHelper$AppState state = MarketHelper$AppState.PRESENT;

        try {
            URL url = new URL("https://play.google.com/store/apps/details?id=" + packageName);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so a redirect status counts as PRESENT rather than being
            // chased.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(2500);
            connection.setReadTimeout(2500);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                state = MarketHelper$AppState.MISSING;
            }
            connection.disconnect();
        } catch (Exception e) {
            // A network failure gives ERROR, which is treated like PRESENT below.
            state = MarketHelper$AppState.ERROR;
        }

        // Only a 404 or the absence of both store packages sends the user to the other store.
        boolean playStoreInstalled = state != MarketHelper$AppState.MISSING
                && ErrorLog.isAnyPackageInstalled(activity, Arrays.asList("com.google.market", "com.android.vending"));

        if (playStoreInstalled) {
            // The installed check is repeated and is true on this branch, so openStore tries the
            // market URI first.
            ErrorLog.openStore(ErrorLog.isAnyPackageInstalled(activity, Arrays.asList("com.google.market", "com.android.vending")),
                    "market://details?id=", "https://play.google.com/store/apps/details?id=", packageName, activity, requestCode);
        } else {
            String amazonStorePackage = "com.amazon.venezia";
            // The other store's app is tried only if its package is installed; otherwise openStore
            // goes straight to its web page.
            ErrorLog.openStore(ErrorLog.isAnyPackageInstalled(activity, Collections.singletonList(amazonStorePackage)),
                    "amzn://apps/android?p=", "https://www.amazon.com/gp/mas/dl/android?p=", packageName, activity, requestCode);
        }
    }
}

/*
 * Keeps navigation inside one host and its subdomains, hands every other link to the activity, and
 * swaps the web view for an error view when the main frame fails to load.
 */
package app.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.evnelia.epanchanga.NoticeActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.ErrorLog;

public final class NoticeWebViewClient extends WebViewClient {

    public final String allowedHost;
    public final NoticeActivity activity;

    public NoticeWebViewClient(final NoticeActivity activity, final String allowedHost) {
        super();
        this.activity = activity;
        this.allowedHost = allowedHost;
    }

    /**
     * The request-based error callback forwards the page's own errors to the older overload, so
     * both callback paths share one handler; a failed image or script leaves the page shown.
     */
    @Override
    public void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest,
                                final WebResourceError webResourceError) {

        if (webResourceRequest.isForMainFrame()) {
            this.onReceivedError(webView, webResourceError.getErrorCode(),
                    webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
        }
    }

    @Override
    public void onReceivedError(final WebView webView, final int errorCode, final String description,
                                final String failingUrl) {
        // The code and the description are joined with a bar: code -2 with "timeout" gives
        // "-2|timeout".
        ErrorLog.logEventWithParam("NA_oRE", "c", errorCode + "|" + description);

        this.activity.findViewById(R.id.id_notice_web_view).setVisibility(View.GONE);
        this.activity.findViewById(R.id.id_notice_err_view).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // links outside the notice site are handed to the activity
        if (!this.isAllowedHost(url)) {
            this.activity.openUrl(url);
        }
        else {
            view.loadUrl(url);
        }

        // Returning true stops the WebView's default loading, because both branches have already
        // handled the URL.
        return true;
    }

    private boolean isAllowedHost(final String url) {
        final String host = Uri.parse(url).getHost();
        // A URL with no host, such as a mailto link, fails the check and goes to the activity.
        if (host == null || this.allowedHost == null) {
            return false;
        }
        // Lowercasing with the ROOT locale avoids locale-specific case rules, so the comparison
        // ignores case.
        final String hostName = host.toLowerCase(java.util.Locale.ROOT);
        final String allowed = this.allowedHost.toLowerCase(java.util.Locale.ROOT);
        // The leading dot makes allowedHost "example.org" accept "news.example.org" but reject
        // "badexample.org".
        return hostName.equals(allowed) || hostName.endsWith("." + allowed);
    }
}

/*
 * Checks the notice screen's WebView: the page it loads on open, its settings, how its client
 * routes links, and how load errors swap the page for an error text. Link tests call the client's
 * shouldOverrideUrlLoading directly, then read the shadow's last loaded URL and the next started
 * activity. Error tests call onReceivedError in both its request-based and older string-based
 * forms.
 */
package au.com.evnelia.epanchanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void loadsTheNoticeKeepsItsSiteInsideAndOpensOtherLinksOutside() {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.id_notice_web_view);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The notice page is loaded during setup, so the shadow records it as the last URL with no
        // further call.
        assertEquals("https://www.example.com/privacy.html", shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().getDisplayZoomControls());

        ShadowActivity shadowActivity = shadowOf(activity);
        // A link on the notice's own host is consumed and loaded in the same WebView, so no
        // activity is started.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/terms"));
        assertEquals("https://www.example.com/terms", shadowWebView.getLastLoadedUrl());
        assertEquals(null, shadowActivity.getNextStartedActivity());

        // A foreign link is also consumed, so the WebView does not follow it; instead an
        // ACTION_VIEW intent carrying the link as its data is started.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://badexample.com/x"));
        Intent outside = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://badexample.com/x", outside.getDataString());
    }

    /** A request for an image on the notice page, not the page itself. */
    private static final WebResourceRequest IMAGE = new WebResourceRequest() {
        public Uri getUrl() { return Uri.parse("https://www.example.com/logo.png"); }
        public boolean isForMainFrame() { return false; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    };

    /**
     * The error is only passed along; whether the page is hidden depends on the request it comes
     * with.
     */
    private static final WebResourceError NOT_FOUND = new WebResourceError() {
        public int getErrorCode() { return -14; }
        public CharSequence getDescription() { return "not found"; }
    };

    @Test
    public void aLoadErrorShowsTheTextThatOpensTheNoticeOutside() {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.id_notice_web_view);
        assertEquals(View.GONE, activity.findViewById(R.id.id_notice_err_view).getVisibility());

        // A failed image leaves the page shown.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, IMAGE, NOT_FOUND);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_notice_err_view).getVisibility());

        // The older callback, with the notice page itself as the failing URL, hides the WebView
        // and shows the error view.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://www.example.com/privacy.html");
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_notice_err_view).getVisibility());

        // Clicking the error text starts an activity whose data is the notice page's URL, so the
        // page can open outside the app.
        activity.findViewById(R.id.id_notice_errorDescStr).performClick();
        assertEquals("https://www.example.com/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

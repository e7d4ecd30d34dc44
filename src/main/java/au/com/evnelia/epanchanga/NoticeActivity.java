/*
 * Shows the privacy notice. A WebView loads the privacy URL with JavaScript enabled, using a
 * NoticeWebViewClient built with the privacy host. The description text opens the same URL in an
 * external viewer through openUrl. Up returns to the parent activity.
 */
package au.com.evnelia.epanchanga;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;

import app.ui.NoticeWebViewClient;

import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

public class NoticeActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	/**
	 * Opens the URL with ACTION_VIEW and logs the event only after startActivity succeeds. Any
	 * failure, such as no app able to handle the link, is reported instead of crashing.
	 */
	public final void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			ErrorLog.logEventWithParam("NA_sIB_s", "a", getString(R.string.app_name) + "|" + url);
		} catch (Exception e) {
			ErrorLog.reportException("NA_sIB", e);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);

		UiHelper.setupBackToolbar(this, R.id.compatToolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		UiHelper.setupToolbar(this, R.id.compatToolbar);
		String errorLink = getString(R.string.str_privacy_url);
		String host = getString(R.string.str_privacy_host);
		TextView errorView = findViewById(R.id.id_notice_errorDescStr);
		errorView.setText(Html.fromHtml(getString(R.string.str_notice_desc)));
		errorView.setOnClickListener(v -> openUrl(errorLink));
		// The web view starts visible and the error view hidden.
		findViewById(R.id.id_notice_web_view).setVisibility(View.VISIBLE);
		findViewById(R.id.id_notice_err_view).setVisibility(View.GONE);

		final WebView webView = findViewById(R.id.id_notice_web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pinch zoom works, but no on-screen zoom buttons are shown.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webView.setWebViewClient(new NoticeWebViewClient(this, host));
		webView.loadUrl(errorLink);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Goes to the parent activity declared for this one, not back through the task
			// history.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

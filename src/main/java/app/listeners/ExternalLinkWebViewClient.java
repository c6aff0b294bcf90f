package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennotro.recharge.R;
import com.fennotro.recharge.WebViewActivityApp;

/**
 * WebView client that hands any URL whose host is not the app's base host to an external
 * viewer instead of rendering it in place.
 */
public final class ExternalLinkWebViewClient extends WebViewClient {

	public final WebViewActivityApp activity;

	public ExternalLinkWebViewClient(WebViewActivityApp activity) {

		this.activity = activity;
	}

	/**
	 * Returning true stops the WebView from loading the URL; returning false lets it load in
	 * place.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		String baseUrl = activity.getResources().getString(R.string.base_url);
		String host = Uri.parse(url).getHost();
		// base_url must be a bare host to match. A URL without a host yields null, which never
		// matches and is opened externally.
		boolean isInternal = baseUrl.equals(host);

		if (!isInternal) {
			try {
				Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(openBrowser);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		return false;
	}
}

package com.lorlevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the payment gateway's page for an order (history_id, amount) and, when the gateway sends
 * the browser back to its return address, opens the order's result screen.
 */
public class PayMentGateWay extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		final String gateway = getString(R.string.gateway_url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(gateway + "/return"))
					return false;
				startActivity(resultIntent());
				finish();
				return true;
			}
		});
		webView.loadUrl(gateway + "?order=" + getIntent().getStringExtra("history_id")
				+ "&amount=" + getIntent().getStringExtra("amount"));
	}

	protected Intent resultIntent() {
		return new Intent(this, FinalRecharge.class).putExtras(getIntent())
				.putExtra("type", getIntent().getStringExtra("service_name"));
	}
}

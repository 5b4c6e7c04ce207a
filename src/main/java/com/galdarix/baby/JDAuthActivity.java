package com.galdarix.baby;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.baby.utils.JDjbox;

/**
 * Signs in to the cloud drive: its sign-in page sends the browser back to an address that carries the
 * token, and the music screen opens with it.
 */
public class JDAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_auth);
		WebView webView = (WebView) findViewById(R.id.wv_auth);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every address the page loads is checked; only one with access_token ends
				// sign-in, any other loads in the view as usual.
				String token = Uri.parse(url).getQueryParameter("access_token");
				if (token == null) {
					return false;
				}
				Intent intent = new Intent(JDAuthActivity.this, BMMusicListActivity.class);
				intent.putExtra("AccessToken", token);
				// Records when the token was received alongside it.
				intent.putExtra("registerTime", System.currentTimeMillis());
				startActivity(intent);
				finish();
				return true;
			}
		});
		// Encoded so the whole redirect address stays one query value.
		webView.loadUrl(JDjbox.server() + "/oauth/authorize?response_type=token&redirect_uri="
				+ Uri.encode(JDjbox.server() + "/oauth/done"));
	}
}

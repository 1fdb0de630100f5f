/*
 * Shows a web page in a WebView with JavaScript enabled, under a title passed in the intent. A
 * plain WebViewClient keeps link navigation inside this WebView, and the back key walks the
 * WebView history before it closes the screen.
 */
package com.dream.ttxs.guicai;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 内置浏览器：在标题 INTENT_KEY_TITLE 下打开网页 INTENT_KEY_URL，页面里的链接也在这里打开
 */
public class MyBrowserAcitivty extends BaseActivity implements View.OnClickListener {

	public static final String INTENT_KEY_URL = "url";
	public static final String INTENT_KEY_TITLE = "title";

	private TextView tvBack;
	private TextView tvTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_browser_activity);

		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		webView = (WebView) findViewById(R.id.webview_browser);

		tvBack.setOnClickListener(this);
		tvTitle.setText(getIntent().getStringExtra(INTENT_KEY_TITLE));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(INTENT_KEY_URL);
		// Without the url extra the page stays blank and only the title is shown.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the pages opened in this WebView and leaves the activity only when no
		// history is left; the title bar back button always finishes directly.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		}
	}
}

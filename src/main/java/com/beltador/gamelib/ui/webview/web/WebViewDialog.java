/*
 * Dialog hosting a WebView whose URL is loaded lazily: loadUrl only stores it, and the first show
 * after that performs the load.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.dialog.FillScreenDialog;

public class WebViewDialog extends FillScreenDialog {
	private WebView mWebView;
	private boolean isUrlLoaded;
	private String mUrl;

	public WebViewDialog(Context context) {
		super(context);
	}

	private void init() {
		mWebView = findViewById(R.id.dalremex_webview);
		// Supports layouts using either id; both setContentView overloads call this, so one must
		// run before show, back or stop touch mWebView.
		if (mWebView == null) {
			mWebView = findViewById(R.id.paper_webview);
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	public void loadUrl(String url) {
		mUrl = url;
		isUrlLoaded = false;
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and closes the dialog only when none is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onStop() {
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onStop();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		init();
	}

	@Override
	public void show() {
		if (!isUrlLoaded && mUrl != null) {
			mWebView.loadUrl(mUrl);
			isUrlLoaded = true;
		}

		super.show();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		init();
	}
}

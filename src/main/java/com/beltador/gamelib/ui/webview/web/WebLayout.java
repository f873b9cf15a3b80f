/*
 * Full web screen that pairs the top bar with a WebView and a network-error panel, switching
 * between them. Page progress drives the bar's progress indicator, a load error swaps the WebView
 * for the error panel, and either refresh control swaps back and reloads. The error panel's
 * visibility is the shared state that decides whether a finished page may set the title.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.R;

public class WebLayout extends LinearLayout {
	private WebIndicator indicator;
	private WebView webView;
	private ProgressBar mProgressBar;//加载进度条

	/** 网络错误提示 */
	private View networkErrorLayout;
	private TextView networkErrorTips;
	/** 刷新按钮 */
	private View refreshButton;

	public WebLayout(Context context) {
		this(context, null, 0);
	}

	public WebLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.paper_activity_webview, this);

		// 顶部指示器
		indicator = findViewById(R.id.indicator);
		// WEBVIEW
		webView = findViewById(R.id.paper_webview);
		// 网络错误提示
		networkErrorLayout = findViewById(R.id.paper_layout_network_error);
		networkErrorTips = findViewById(R.id.paper_tv_error_tips);
		// 错误刷新按钮
		refreshButton = findViewById(R.id.paper_btn_refresh);

		// Captured by the refresh listener below, which is shared by the error panel's button and
		// the bar's refresh icon.
		final View mRefreshView = indicator.getRefreshView();
		mProgressBar = indicator.getProgressBar();

		/** 刷新 */
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is hidden first so that the onPageFinished after the reload sees it
				// gone and may set the title again.
				networkErrorLayout.setVisibility(GONE);
				webView.setVisibility(VISIBLE);
				indicator.setTitle("");
				mProgressBar.setProgress(0);

				webView.reload();

				mRefreshView.setVisibility(View.VISIBLE);
			}
		};
		refreshButton.setOnClickListener(onClickListener);
		mRefreshView.setOnClickListener(onClickListener);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The back arrow is shown only when the WebView has history to return to.
				indicator.getBackView().setVisibility(view.canGoBack() ? VISIBLE : GONE);
				String title = view.getTitle();
				// onPageFinished can still fire after onReceivedError; checking the panel keeps
				// the error state's empty title and visible refresh icon in place.
				if (!TextUtils.isEmpty(title) && GONE == networkErrorLayout.getVisibility()) {
					indicator.setTitle(title);
					indicator.getRefreshView().setVisibility(GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				PGLog.d("onReceivedError: " + errorCode + ", " + description + ", " + failingUrl);
				setNetworkError(errorCode);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			//设置webview变化
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar hides; any lower value, for example 40, updates and shows it.
				if (newProgress == 100) {
					mProgressBar.setVisibility(GONE);
				} else {
					mProgressBar.setProgress(newProgress);
					mProgressBar.setVisibility(VISIBLE);
				}
			}
		});
	}

	private void setNetworkError(int errCode) {
		indicator.setTitle("");
		indicator.getRefreshView().setVisibility(View.VISIBLE);
		indicator.getProgressBar().setProgress(0);
		webView.setVisibility(GONE);
		// %s turns the code into text, so an error code of -2 ends the message with 【-2】.
		networkErrorTips.setText(String.format("连接错误，请检查网络或联系客服【%s】", errCode));
		networkErrorLayout.setVisibility(VISIBLE);
	}

	public WebIndicator getIndicator() {
		return indicator;
	}

	public View getNetworkErrorLayout() {
		return networkErrorLayout;
	}

	public TextView getNetworkErrorTips() {
		return networkErrorTips;
	}

	public View getRefreshButton() {
		return refreshButton;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setOnBackViewClickListener(OnClickListener l) {
		indicator.getBackView().setOnClickListener(l);
	}

	public void setOnExitViewClickListener(OnClickListener l) {
		indicator.getExitButton().setOnClickListener(l);
	}
}

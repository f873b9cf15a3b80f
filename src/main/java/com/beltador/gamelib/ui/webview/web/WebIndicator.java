/*
 * Top bar for the web screens: a vertical layout that inflates the title bar, back, refresh, exit
 * and progress views and hands them out through getters so the owning layout can wire listeners
 * and visibility.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltador.gamelib.R;

public class WebIndicator extends LinearLayout {
    private View backView;
    private View exitButton;
    private ProgressBar progressBar;
    private View refreshView;
    private View titleBar;
    private TextView titleTextView;

    public WebIndicator(Context context) {
        this(context, null, 0);
    }

    public WebIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // Inflating with this as root attaches the bar's children here; initViews must run after
        // it, since findViewById only sees inflated children and returns null for an id the layout
        // lacks.
        inflate(context, R.layout.dalremex_layout_topbar_web, this);

        initViews();
        setListeners();
    }

    private void initViews() {
        titleBar = findViewById(R.id.pc_webview_title_rl);
        backView = findViewById(R.id.paper_back);
        refreshView = findViewById(R.id.paper_title_refresh);
        titleTextView = findViewById(R.id.paper_title);
        progressBar = findViewById(R.id.paper_progress_bar);
        exitButton = findViewById(R.id.paper_exit);
    }

    private void setListeners() {
    }

    public View getBackView() {
        return backView;
    }

    public View getExitButton() {
        return exitButton;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getRefreshView() {
        return refreshView;
    }

    public View getTitleBar() {
        return titleBar;
    }

    /**
     * Both overloads write to the same title view; WebLayout passes an empty string to clear it.
     */
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setTitle(int resId) {
        titleTextView.setText(resId);
    }
}

/*
 * Shows a page in a web view loaded from the "url" intent extra, under a white status bar with
 * dark icons. A WebChromeClient fills the title bar from the page title and stores the web view's
 * file-chooser callback; handleChooseImage later answers it with the picked URI or URIs and then
 * clears it. A back tap sends a synthetic BACK key, which onKeyDown turns into web history
 * navigation before the default back handling. screenShotCB reports a screenshot result to the
 * page through a JavaScript call, and resume, pause and destroy are forwarded to the web view.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.FileUtil;

/**
 * <p>Activity继承AbsWebviewActivity，
 * 使用系统Webview作为容器的窗口</p>
 * */
public class NativeWebviewActivity extends AbsWebviewActivity {

    private NativeWebview mNativeWebview;

    @SuppressWarnings( "unused" )
    private int getStatusBarHeight( Context context ) {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name; 0 is returned when the
        // resource is not found.
        int resourceId = context.getResources().getIdentifier( "status_bar_height", "dimen", "android" );
        if( resourceId > 0 ) {
            result = getApplicationContext().getResources().getDimensionPixelSize( resourceId );
        }
        return result;
    }

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageAboveL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition( R.anim.dz_enter, R.anim.dz_silent );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_webview);

        Window window = getWindow();
        // 设置见Window和Status间隔
        window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
        // Lets the layout extend under the status bar while keeping insets stable.
        window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );

        window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
        // 状态栏设为白色，并按其亮度选择状态栏图标的深浅
        window.setStatusBarColor( Color.WHITE );
        // White has luminance 1.0, so the light-status-bar flag is added, giving dark icons on the
        // white bar.
        if( ColorUtils.calculateLuminance( Color.WHITE ) >= 0.5 ) {
            window.getDecorView().setSystemUiVisibility( window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        } else {
            window.getDecorView().setSystemUiVisibility( window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
        }

        mNativeWebview = findViewById( R.id.native_wb );
        // Exposes the bridge object to page scripts under the global name PGJSBridge.
        mNativeWebview.addJavascriptInterface( mJSBridge, "PGJSBridge" );
        mNativeWebview.setWebChromeClient( new WebChromeClient() {
            @Override
            public void onReceivedTitle( WebView view, String title ) {
                super.onReceivedTitle( view, title );
                // The page title wins and the "title" intent extra is only a fallback; if both are
                // empty, the text view keeps whatever it showed before.
                if( !TextUtils.isEmpty( title ) ) {
                    TextView net_title = findViewById( R.id.net_title );
                    net_title.setText( title );
                } else {
                    String bundleTitle = getIntent().getStringExtra( "title" );
                    if( !TextUtils.isEmpty( bundleTitle ) ) {
                        TextView net_title = findViewById( R.id.net_title );
                        net_title.setText( bundleTitle );
                    }
                }
            }

            @Override
            public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams ) {
                mUploadMessageAboveL = filePathCallback;
                openFileChooseProcess();
                // Returning true means this activity takes over filePathCallback and must call it
                // once, with null if nothing is picked.
                return true;
            }

            // These overloads keep a single-URI callback instead; handleChooseImage answers
            // whichever callback is set.
            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture ) {
                mUploadMessage = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
                mUploadMessage = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
                mUploadMessage = uploadMsg;
                openFileChooseProcess();
            }


        } );

        String url = getIntent().getStringExtra( "url" );
        mNativeWebview.loadUrl( url );

        findViewById( R.id.return_rl ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBack();
            }
        } );
    }

    @Override
    public void onResume() {
        super.onResume();
        if( mNativeWebview != null ) {
            mNativeWebview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if( mNativeWebview != null ) {
            mNativeWebview.onPause();
        }
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition( R.anim.dz_silent, R.anim.dz_exit );
    }

    @Override
    public void handleChooseImage( int requestCode, int resultCode, Intent intent ) {
        // With no pending callback, the result is dropped.
        if( mUploadMessage == null && mUploadMessageAboveL == null ) {
            return;
        }
        Uri result = null;
        if( intent != null && resultCode == RESULT_OK ) {
            result = intent.getData();
        }
        // The multi-URI callback takes precedence; the single-URI one receives null unless the
        // result is OK and has an intent. Clearing each callback after use lets the next chooser
        // store a fresh one.
        if( mUploadMessageAboveL != null ) {
            onActivityResultAboveL( requestCode, resultCode, intent );
        } else if( mUploadMessage != null ) {
            mUploadMessage.onReceiveValue( result );
            mUploadMessage = null;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if( mNativeWebview != null ) {
            mNativeWebview.destroy();
        }
    }

    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    private void onActivityResultAboveL( int requestCode, int resultCode, Intent intent ) {
        if( mUploadMessageAboveL == null ) {
            return;
        }
        Uri[] results = null;
        if( resultCode == Activity.RESULT_OK ) {
            if( intent != null ) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive in ClipData, but a data string on the intent replaces
                // them, so three clip items plus a data URI yield a one-element array.
                if( clipData != null ) {
                    results = new Uri[clipData.getItemCount()];
                    for( int i = 0; i < clipData.getItemCount(); i++ ) {
                        ClipData.Item item = clipData.getItemAt( i );
                        results[i] = item.getUri();
                    }
                }
                if( dataString != null ) {
                    results = new Uri[]{ Uri.parse( dataString ) };
                }
            }
        }
        // A null array, from a cancel or a missing intent, tells the web view that no file was
        // chosen.
        mUploadMessageAboveL.onReceiveValue( results );
        mUploadMessageAboveL = null;
    }

    public void onBack() {
        // Instrumentation.sendKeyDownUpSync cannot run on the main thread, so the key is sent from
        // a new thread; it then reaches onKeyDown like a hardware back press.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync( KeyEvent.KEYCODE_BACK );
                } catch(Exception e) {
                    Log.e( "Exception when onBack", e.toString() );
                }
            }
        }.start();
    }

    @Override public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Web history is popped first; only when there is no earlier page does BACK fall through
        // to the default back handling.
        if( (keyCode == KeyEvent.KEYCODE_BACK) && mNativeWebview.canGoBack() ) {
            mNativeWebview.goBack();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void screenShotCB( final boolean success ) {
        // Posting runs loadUrl on the web view's thread even when this callback comes from another
        // thread. The page's onScreenShotCB receives FileUtil.SHARE_PATH on success or the string
        // "failed" otherwise.
        mNativeWebview.post( new Runnable() {
            @Override
            public void run() {
                String jsCallback = success ? "javascript:onScreenShotCB(\"" + FileUtil.SHARE_PATH + "\")" : "javascript:onScreenShotCB(\"failed\")";
                mNativeWebview.loadUrl( jsCallback );
            }
        } );
    }

}

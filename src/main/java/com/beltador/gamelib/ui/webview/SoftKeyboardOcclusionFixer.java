/*
 * Resizes a target view when the soft keyboard opens or closes by watching global layout changes
 * of the activity's window. fixup creates an instance that switches the window to pan mode,
 * records the target's layout params and registers a listener on the decor view. The listeners
 * keep the instance alive, so nothing needs to hold it. When the target detaches, the listener is
 * removed and the original soft input mode is restored.
 */
package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class SoftKeyboardOcclusionFixer {
    private Activity mActivity;
    private View     mTargetView;
    private View       mDecorView;
    private int usableHeightPrevious;
    private int        mSoftInputMode;
    private int        contentHeight;
    private ViewGroup.LayoutParams mTargetViewLayoutParams;
    private boolean mIsAllocated = false;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener

            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if( !mIsAllocated ) {
                // The decor height at the first layout is taken as the keyboard-hidden height and
                // reused whenever the keyboard closes.
                contentHeight = mDecorView.getHeight();
                mIsAllocated = true;
            }
            possiblyResizeChildOfContent();

        }
    };

    private SoftKeyboardOcclusionFixer( Activity activity, View targetView ) {
        mActivity = activity;
        mTargetView = targetView;

        mSoftInputMode = mActivity.getWindow().getAttributes().softInputMode;
        // 0x30 = ADJUST_RESIZE | ADJUST_PAN
        int adjustBits = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        if( (mSoftInputMode & adjustBits) != 0 ) {
            // XOR flips only the two adjust bits and the OR sets pan, so a resize mode 0x10
            // becomes pan 0x20 while the state bits stay as they were.
            int newSoftInputMode = mSoftInputMode ^ adjustBits | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            mActivity.getWindow().setSoftInputMode( newSoftInputMode );
        }

        if( targetView.getParent() == null ) {
            throw new IllegalStateException( targetView + " must have a parent view" );
        }

        mTargetViewLayoutParams = targetView.getLayoutParams();

        targetView.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow( View v ) {}

            public void onViewDetachedFromWindow( View v ) {
                targetView.removeOnAttachStateChangeListener( this );

                // Remove our listener from the DecorView's ViewTreeObserver
                mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener( mOnGlobalLayoutListener );

                mActivity.getWindow().setSoftInputMode( mSoftInputMode );
            }
        } );

        mDecorView = mActivity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver()
                  .addOnGlobalLayoutListener( mOnGlobalLayoutListener );

    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mDecorView.getWindowVisibleDisplayFrame( r );

        return ( r.bottom - r.top );
    }

    public static void fixup( Activity activity, View targetView ) {
        new SoftKeyboardOcclusionFixer( activity, targetView );
    }


    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout always passes. A gap of more than
        // a quarter of the root height counts as the keyboard: with a 2000 px root and 1200 px
        // visible, 800 exceeds 500 and the target height becomes 1200.
        if( usableHeight != usableHeightPrevious ) {
            int rootViewHeight = mDecorView.getRootView()
                                           .getHeight();
            int heightDifference = rootViewHeight - usableHeight;
            if( heightDifference > ( rootViewHeight / 4 ) ) {
                // Keyboard probably just became visible
                mTargetViewLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // Keyboard probably just became hidden

                mTargetViewLayoutParams.height = contentHeight;
            }
            mTargetView.requestLayout();

            usableHeightPrevious = usableHeight;

        }
    }


}

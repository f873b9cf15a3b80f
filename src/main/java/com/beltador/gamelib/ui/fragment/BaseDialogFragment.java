/*
 * A DialogFragment that reports show and dismiss to an optional StateCallback. It commits its show
 * transaction allowing state loss, so it can be shown or dismissed after the host has saved its
 * state without an exception.
 */
package com.beltador.gamelib.ui.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

/**
 * 在 show / dismiss 时通过 StateCallback 回调状态的 DialogFragment
 */
public class BaseDialogFragment extends DialogFragment {
    private StateCallback mStateCallback;

    @Override
    public void onDismiss( DialogInterface dialog ) {
        super.onDismiss( dialog );
        if( mStateCallback != null ) {
            mStateCallback.onDismiss( this );
        }
    }

    /**
     * Does nothing when detached from an activity or when the activity is finishing; otherwise
     * dismisses without requiring the state to be unsaved.
     */
    public void safeDismiss() {
        if( getActivity() != null && !getActivity().isFinishing() ) {
            dismissAllowingStateLoss();
        }
    }

    public void setStateCallback( StateCallback cb ) {
        mStateCallback = cb;
    }

    @Override
    public void show( FragmentManager manager, String tag ) {
        // 避免state Loss
        try {
            // 利用反射设置mDismissed为false mShownByMe为true
            Field mDismissed = DialogFragment.class.getDeclaredField( "mDismissed" );
            // These flags stand in for what the superclass show would set, since this override
            // never calls it; if reflection fails, only a stack trace is printed and the show
            // still goes ahead.
            mDismissed.setAccessible( true );
            mDismissed.set( this, false );

            Field mShownByMe = DialogFragment.class.getDeclaredField( "mShownByMe" );
            mShownByMe.setAccessible( true );
            mShownByMe.set( this, true );

        } catch(Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add( this, tag );
        ft.commitAllowingStateLoss();

        // onShow fires as soon as the commit is scheduled, before the fragment is actually
        // attached, because commits run asynchronously.
        if( mStateCallback != null ) {
            mStateCallback.onShow( this );
        }
    }

    public interface StateCallback {
        void onDismiss( BaseDialogFragment fragment );

        void onShow( BaseDialogFragment fragment );
    }
}

/*
 * Tracks a visible flag from setUserVisibleHint and calls onVisible or onInvisible from that hint
 * and from resume and pause. A fragment whose hint is never set to true stays not visible and gets
 * neither onVisible nor the pause-time onInvisible.
 */
package com.beltador.gamelib.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * fragment懒加载，
 * 当fragment可见 / 不可见时回调 onVisible / onInvisible
 */
public class LazyLoadFragment extends Fragment {
    private boolean mHasCreated = false;
    private boolean mVisible = false;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        mHasCreated = true;
        super.onCreate( savedInstanceState );
    }
    @Override
    public void onPause() {
        super.onPause();
        if( mVisible ) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if( mVisible && getView() != null ) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser ) {
        super.setUserVisibleHint( isVisibleToUser );
        if( isVisibleToUser ) {
            mVisible = true;
            // When the hint arrives before the view exists, onVisible waits for the next onResume.
            if( getView() != null ) {
                onVisible();
            }
        } else {
            mVisible = false;
            if( mHasCreated ) {
                onInvisible();
            }
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }


}

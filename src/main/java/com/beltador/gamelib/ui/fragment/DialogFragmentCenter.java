/*
 * Creates, caches and shows BaseDialogFragment subclasses by class, using the class name both as
 * the fragment tag and as the key of an in-memory map. show instantiates a fragment the first time
 * a class is asked for and reuses that same instance afterwards. dismiss looks only in that map,
 * so it acts only on dialogs this instance created. The fragment manager is fixed at construction:
 * an activity's, a fragment's, or a fragment's child manager.
 */
package com.beltador.gamelib.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashMap;

public class DialogFragmentCenter {
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Insertion-ordered cache of created dialogs keyed by class name; entries are never removed,
     * so a dismissed dialog is reused on the next show.
     */
    private LinkedHashMap<String, BaseDialogFragment> mDialogFragments;


    private DialogFragmentCenter( Context context, FragmentManager manager ) {
        mContext = context;
        mFragmentManager = manager;
        mDialogFragments = new LinkedHashMap<>();
    }

    /**
     * fm = activity.getSupportFragmentManager()
     */
    public DialogFragmentCenter( FragmentActivity activity ) {
        this( activity, activity.getSupportFragmentManager() );
    }

    /**
     * fm = fragment.getFragmentManager()
     */
    public DialogFragmentCenter( Fragment fragment ) {
        this( fragment, false );
    }

    /**
     * isChild 为 true 时 fm = fragment.getChildFragmentManager()，否则 fm = fragment.getFragmentManager()
     */
    public DialogFragmentCenter( Fragment fragment, boolean isChild ) {
        this( fragment.getContext(), isChild ? fragment.getChildFragmentManager() : fragment.getFragmentManager() );
        if( fragment instanceof BaseDialogFragment ) {
            throw new IllegalArgumentException( "cannot create DialogFragmentCenter in BaseDialogFragment" );
        }
    }


    /**
     * dismiss对应的Dialog
     */
    public void dismiss( Class<? extends BaseDialogFragment> fragmentClazz ) {
        final DialogFragment dialog = ( DialogFragment ) findFragmentByTag( fragmentClazz.getName() );
        if( dialog != null ) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 无传参，无callback show fragment
     */
    public void show( Class<? extends BaseDialogFragment> fragmentClazz ) {
        this.show( fragmentClazz, null, null );
    }

    /**
     * show fragment，
     */
    public void show( Class<? extends BaseDialogFragment> fragmentClazz, BaseDialogFragment.StateCallback cb, Bundle args ) {
        if( fragmentClazz == null || mContext == null ) {
            return;
        }

        if( mFragmentManager == null ) {
            return;
        }
        // Runs queued transactions first so that isAdded below reflects a show committed earlier,
        // which lets a repeated call be ignored.
        mFragmentManager.executePendingTransactions();
        final String tag = fragmentClazz.getName();
        BaseDialogFragment dialog = findFragmentByTag( tag );
        if( dialog == null ) {
            try {
                // Needs a public no-argument constructor; any failure is swallowed, leaving dialog
                // null so nothing is shown or cached.
                dialog = ( BaseDialogFragment )Fragment.instantiate( mContext, tag );
            } catch(Exception e) {
            }
            if( dialog != null ) {
                try {
                    mDialogFragments.put( tag, dialog );
                } catch(Exception e) {
                }
            }
        }

        // An already added dialog is left untouched, so its callback and arguments are not
        // replaced; passing null cb and args clears the previous ones.
        if( dialog != null && !dialog.isAdded() ) {
            dialog.setStateCallback( cb );
            dialog.setArguments( args );
            dialog.show( mFragmentManager, tag );
        }
    }

    private BaseDialogFragment findFragmentByTag( String tag ) {
        return mDialogFragments.get( tag );
    }

}

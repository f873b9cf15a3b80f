/*
 * Passes activity results and permission results, as delivered to this lifecycle listener, on to
 * the fragments in the activity's framework FragmentManager.
 */
package com.beltador.gamelib.callback.factory;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import com.beltador.gamelib.callback.CommonActivityLifecycleListener;

import java.util.List;

public class DispatchFragmentResultListener extends CommonActivityLifecycleListener {

    public static List<Fragment> getFragments(Activity activity) {
        return getFragments(activity.getFragmentManager());
    }

    public static List<Fragment> getFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Fragment f : getFragments(activity)) {
            // Fragments that are listed but not added are skipped. Every added fragment gets the
            // same request code, whichever fragment made the request.
            if (f.isAdded()) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment f : getFragments(activity)) {
            if (f.isAdded()) {
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}

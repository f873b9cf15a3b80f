package com.beltador.gamelib.callback.factory;

import android.app.Activity;
import android.content.res.Configuration;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.utils.LanguageUtils;

/**
 * Reapplies the language after configuration changes, resumes and focus changes. It is always
 * applied to the DALREMEX activity, not the activity passed in.
 */
class SetLanguageListener extends CommonActivityLifecycleListener {

    public SetLanguageListener() {}

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        LanguageUtils.setLanguage(DALREMEX.getInstance().getActivity(), false);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        LanguageUtils.setLanguage(DALREMEX.getInstance().getActivity(), false);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        LanguageUtils.setLanguage(DALREMEX.getInstance().getActivity(), false);
    }
}

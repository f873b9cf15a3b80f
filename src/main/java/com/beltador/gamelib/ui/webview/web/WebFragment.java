package com.beltador.gamelib.ui.webview.web;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WebFragment extends Fragment {

    public String launchParameters;

    public WebFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // launchParameters is read only here, so setLaunchParameters must be called before the
        // view is created.
        return new WebViewLayout(getActivity(), this, launchParameters);
    }


    public void setLaunchParameters(String parameters) {
        launchParameters = parameters;
    }
}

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
        // view is created; after the system recreates the fragment, it comes from the arguments.
        if (launchParameters == null) {
            launchParameters = getArguments().getString("params");
        }
        return new WebViewLayout(getActivity(), this, launchParameters);
    }


    public void setLaunchParameters(String parameters) {
        launchParameters = parameters;
        Bundle arguments = new Bundle();
        arguments.putString("params", parameters);
        setArguments(arguments);
    }
}

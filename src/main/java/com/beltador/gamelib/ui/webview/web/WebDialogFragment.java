/*
 * Shows web content in a dialog: the dialog itself comes from a DialogFactory, while its content
 * is a WebViewLayout built from the launch parameters string. setParameters also stores that
 * string in the arguments so it survives recreation.
 */
package com.beltador.gamelib.ui.webview.web;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.ui.dialog.DialogFactory;
import com.beltador.gamelib.ui.webview.OpenWebParams;

public class WebDialogFragment extends DialogFragment {

    public String mLaunchParameters;
    public DialogFactory dialogFactory;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setDialogFactory has to be called before the dialog is created; after the system
        // recreates the fragment, the parameters and factory are rebuilt from its arguments.
        if (dialogFactory == null) {
            mLaunchParameters = getArguments().getString("params");
            dialogFactory = DialogFactories.createWebViewDialogFactory(JSON.parseObject(mLaunchParameters, OpenWebParams.class));
        }
        return dialogFactory.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on mLaunchParameters already being set, either by setParameters or by
        // onCreateDialog, which the framework runs before creating the view.
        return new WebViewLayout(getActivity(), this, mLaunchParameters);
    }

    public void setDialogFactory(DialogFactory factory) {
        dialogFactory = factory;
    }

    public void setParameters(String params) {
        mLaunchParameters = params;
        // Call before the fragment is added, as the arguments can no longer be replaced once it is
        // active.
        Bundle arguments = new Bundle();
        arguments.putString("params", params);
        setArguments(arguments);
    }

}

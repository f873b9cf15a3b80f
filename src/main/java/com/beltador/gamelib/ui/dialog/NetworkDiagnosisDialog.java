/*
 * Full-screen dialog that hosts NetworkDiagnosisView and closes itself from that view's back
 * button.
 */
package com.beltador.gamelib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.beltador.gamelib.ui.view.NetworkDiagnosisView;

/**
 * Shows the network diagnosis page. Its back button dismisses the dialog; the back key cancels it.
 */
public class NetworkDiagnosisDialog extends Dialog {

    public NetworkDiagnosisDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        NetworkDiagnosisView view = new NetworkDiagnosisView(getContext());
        view.back.setOnClickListener(v -> dismiss());
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent window background and a full-size layout let the view cover the whole
            // screen with its own background.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}

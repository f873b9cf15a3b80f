package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.view.View;

/**
 * Keeps the built view clear of the status bar and cutout by letting it take the system insets.
 */
public class FitSystemUi extends RationaleStyle {

    @Override
    public View create(Context context) {
        View view = factory.create(context);
        view.setFitsSystemWindows(true);
        return view;
    }

    @Override
    public String toString() {
        return "FitSystemUi," + super.toString();
    }
}

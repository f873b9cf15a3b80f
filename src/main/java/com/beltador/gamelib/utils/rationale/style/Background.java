/*
 * Rationale style that takes its view from the inherited factory and gives that view a background
 * from a resource id.
 */
package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.view.View;

import com.beltador.gamelib.DALREMEX;

public class Background extends RationaleStyle {

    public int resId;

    public Background(int resId) {
        this.resId = resId;
    }

    @Override
    public View create(Context context) {
        View view = factory.create(context);
        view.setBackgroundResource(resId);
        return view;
    }

    @Override
    public String toString() {
        // Reads resId as a string resource through the application returned by DALREMEX, so the
        // description shows the resource's text rather than its number.
        return "Background{" + DALREMEX.getInstance().getApplication().getResources().getString(resId) + "}," + super.toString();
    }
}

/*
 * Builds the wrapped factory's view and sets its padding, converting each dp value to pixels.
 * Unlike Margin, it needs no layout params.
 */
package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.view.View;

/**
 * Padding in dp inside the built view.
 */
public class Padding extends RationaleStyle {

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Padding(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public View create(Context context) {
        View view = factory.create(context);
        // Overwrites all four sides, including with zeros, so any padding the factory set is lost.
        view.setPadding(dp(context, left), dp(context, top), dp(context, right), dp(context, bottom));
        return view;
    }

    @Override
    public String toString() {
        return "Padding{" + left + "," + top + "," + right + "," + bottom + "}," + super.toString();
    }
}

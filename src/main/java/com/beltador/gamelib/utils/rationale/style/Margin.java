/*
 * Builds the wrapped factory's view, then sets four margins on its layout params, converting each
 * value from dp to pixels. The factory and the dp and layoutParams helpers come from
 * RationaleStyle.
 */
package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Margins in dp around the built view, set on its FrameLayout params.
 */
public class Margin extends RationaleStyle {

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Margin(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public View create(Context context) {
        View view = factory.create(context);
        FrameLayout.LayoutParams layoutParams = layoutParams(view);
        layoutParams.setMargins(dp(context, left), dp(context, top), dp(context, right), dp(context, bottom));
        return view;
    }

    @Override
    public String toString() {
        // For Margin(8,0,8,0) this gives "Margin{8.0,0.0,8.0,0.0}," followed by the superclass's
        // text.
        return "Margin{" + left + "," + top + "," + right + "," + bottom + "}," + super.toString();
    }
}

/*
 * Abstract decorator base. Each style is a factory holding an inner factory set through
 * setFactory, so styles chain around a content factory. Static builders create the four styles,
 * and layoutParams and dp are helpers for sizing the produced view.
 */
package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

public abstract class RationaleStyle implements RationaleViewFactory {
    protected RationaleViewFactory factory;

    public static RationaleStyle backgroundResource(int resid) {
        return new Background(resid);
    }

    public static RationaleStyle fitSystemUi() {
        return new FitSystemUi();
    }

    public static RationaleStyle margin(float left, float top, float right, float bottom) {
        return new Margin(left, top, right, bottom);
    }

    public static RationaleStyle padding(float left, float top, float right, float bottom) {
        return new Padding(left, top, right, bottom);
    }

    /**
     * dp to px for the given context, truncated.
     */
    protected static int dp(Context context, float value) {
        // At density 2.0, dp(context, 6) gives 12 px; at density 2.75, 1.5 dp gives 4.125, which
        // is truncated to 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Assumes any existing params are FrameLayout.LayoutParams; when none are set, it installs
     * MATCH_PARENT width and WRAP_CONTENT height.
     */
    public FrameLayout.LayoutParams layoutParams(View rationaleView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rationaleView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        rationaleView.setLayoutParams(layoutParams);

        return layoutParams;
    }

    public RationaleStyle setFactory(RationaleViewFactory factory) {
        this.factory = factory;
        return this;
    }

    @Override
    public String toString() {
        // Delegates to the wrapped factory, so a styled chain logs as its content factory, for
        // example 'TextData:...'.
        return factory.toString();
    }
}

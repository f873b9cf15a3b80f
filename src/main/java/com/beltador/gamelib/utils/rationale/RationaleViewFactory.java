/*
 * Declares a view-producing factory that style decorators can wrap around one another.
 */
package com.beltador.gamelib.utils.rationale;

import android.content.Context;
import android.view.View;

import com.beltador.gamelib.utils.rationale.style.RationaleStyle;

public interface RationaleViewFactory {

    View create(Context context);

    /**
     * Wraps from the last style to the first, so styles[0] ends up outermost: applyStyle(a, b)
     * returns a wrapping b wrapping this.
     */
    default RationaleViewFactory applyStyle(RationaleStyle ... styles) {
        if (styles != null) {
            RationaleViewFactory factory = this;
            for (int i=styles.length-1; i>=0; --i) {
                factory = styles[i].setFactory(factory);
            }
            return factory;
        }
        return this;
    }
}

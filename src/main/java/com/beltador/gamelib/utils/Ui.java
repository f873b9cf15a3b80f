package com.beltador.gamelib.utils;

import android.content.res.Resources;

/**
 * Unit conversions for views.
 */
public class Ui {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

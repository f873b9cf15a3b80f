/*
 * A filled, anti-aliased rounded rectangle in one colour, with the same corner radius everywhere.
 */
package com.dalmeto.sdk.util

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

class ToastDrawable(private val radius: Float, private val color: Int): ShapeDrawable() {

    init {
        paint.isAntiAlias = true
        paint.color = color
        // RoundRectShape takes eight values, an x and a y radius for each corner.
        val radii = FloatArray(8)
        for (i in 0..7) {
            radii[i] = radius
        }
        shape = RoundRectShape(radii, null, null)
    }

}

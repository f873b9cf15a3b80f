@file:JvmName("Windows")

package com.dalmeto.sdk.util

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Add(override) [WindowManager.LayoutParams.flags]
 */
fun Window?.addFlag(flag: Int) {
    // A null window is ignored, so this is a no-op.
    this ?: return
    val params = WindowManager.LayoutParams()
    params.copyFrom(attributes)
    // OR keeps the flags already set; assigning attributes back is what makes the window apply the
    // change.
    params.flags = params.flags or flag
    attributes = params
}

/**
 * Clear title of the specified window, then it will appears as the size of content
 */
fun Window?.noTitle() {
    this ?: return
    // Window features must be requested before content is added, or the call throws.
    requestFeature(Window.FEATURE_NO_TITLE)
}

/**
 * Layout no limits(view can draw on the bars)
 */
fun Window.layoutNoLimits() = addFlag(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

/**
 * Layout fullscreen
 */
fun Window.layoutFullscreen() {
    // With immersive sticky, bars swiped back in show only briefly; layout-stable keeps content
    // insets unchanged as bars hide and show.
    decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
}

/**
 * Rotation of the display this window is shown on.
 *
 * On API 30 and above the display is taken from the window's context,
 * below that from the window's [WindowManager].
 */
val Window.rotation: Int get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) context.display!!.rotation else windowManager.defaultDisplay.rotation

/**
 * @see rotation
 */
val Context.rotation: Int get() = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation

/**
 * True: if [rotation] is 1 or 3 represents for landscape
 */
val Window.isLandscape: Boolean get() = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270

/**
 * Same as [isLandscape]
 */
val Context.isLandscape: Boolean get() = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270

/**
 * True: if [isLandscape] is false
 */
val Window.isPortrait: Boolean get() = !isLandscape

/**
 * Same as [isPortrait]
 */
val Context.isPortrait: Boolean get() = !isLandscape

/**
 * True if the ratio of the display's long side to its short side is at most [STD_ASPECT_RATIO]
 */
val Window.isSquare: Boolean
    get() {
        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) context.display!!.getRealMetrics(metrics)
        else windowManager.defaultDisplay.getRealMetrics(metrics)
        // Long side over short side, so rotation does not matter: 1080x1920 gives 1.78 (false),
        // 1200x1400 gives 1.17 (true).
        return (metrics.widthPixels.coerceAtLeast(metrics.heightPixels).toFloat() /
                metrics.widthPixels.coerceAtMost(metrics.heightPixels)) <= STD_ASPECT_RATIO
    }

const val STD_ASPECT_RATIO = 1.196319F

/*
 * Converts between pixels and density-independent pixels and reads screen sizes from a Context's
 * display metrics. The conversions add 0.5 to the returned Float, so a caller that truncates to
 * Int gets a rounded value.
 */
package com.selretra.panglead

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * UI Utils
 *
 */
object UiUtils {
    /**
     * get screen width
     */
    fun getScreenWidthInDp(ctx: Context): Float {
        val scale = ctx.resources.displayMetrics.density
        // A zero or negative density falls back to 1 to avoid dividing by zero; e.g. 1080 px at
        // density 2.75 gives 392.7 + 0.5 = 393.2.
        val density = if (scale <= 0) 1f else scale
        return 0.5f + ctx.resources.displayMetrics.widthPixels / density
    }

    /**
     * Returns the full physical height, including system bars, via getRealMetrics on API 17 and
     * above; older versions use getMetrics, which leaves out window decorations.
     */
    fun getRealHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealMetrics(displayMetrics)
        } else {
            defaultDisplay.getMetrics(displayMetrics)
        }
        return displayMetrics.heightPixels
    }

    /**
     * px conver to dip
     */
    fun px2dip(context: Context, pxValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        val density = if (scale <= 0) 1f else scale
        return (pxValue / density + 0.5f)
    }


    /**
     * dip conver to px
     */
    fun dip2px(context: Context, dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        // There is no zero-density guard here, unlike px2dip; 0 dp yields 0.5 px.
        return dpValue * scale + 0.5f
    }
}

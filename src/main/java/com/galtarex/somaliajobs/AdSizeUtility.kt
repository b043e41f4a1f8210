/*
 * Builds adaptive banner sizes for the current orientation, anchored or inline, whose width is the
 * screen width in density-independent pixels as computed by adWidth.
 */
package com.galtarex.somaliajobs

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.gms.ads.AdSize

object AdSizeUtility{

    fun getAdSizeAnchoredAdaptive(context: Context): AdSize {
        val adWidth = adWidth(context)
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            adWidth
        )
    }

    fun getAdSizeInlineAdaptive(context: Context): AdSize {
        val adWidth = adWidth(context)
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
            context,
            adWidth
        )
    }

    // Screen width in dp, used as the ad width.
    private fun adWidth(context: Context): Int {
        // The metrics come from the default display, so the width is the whole display rather than
        // the width of any particular container view.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels
        val density = outMetrics.density

        // Dividing pixels by density gives dp, and toInt truncates: 1080 pixels at density 2.625
        // gives 411.43, so the result is 411.
        return (widthPixels / density).toInt()
    }
}

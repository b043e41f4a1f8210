/*
 * Shows the CV-tips layout with an anchored adaptive banner ad added in code to a RelativeLayout
 * placeholder. onCreate builds the AdView, sets its size and unit id through the utility objects,
 * attaches it and starts loading; the resume, pause and destroy callbacks then forward to it,
 * relying on onCreate having set it first.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.webkit.WebView
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class TipsToWriteCv : Activity() {
    private var webView: WebView? = null

    private var mAdView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tips_to_write_cv)
        val activity: Activity = this
        // Created but never added to the layout; onDestroy only drops the reference.
        webView = WebView(activity)

        // Place the Ad
        val adLayout =
            findViewById<RelativeLayout>(R.id.gAd_placement_banner_cv)
        mAdView = AdView(activity)
        val adSize = AdSizeUtility.getAdSizeAnchoredAdaptive(
            activity
        )
        // Size and unit id are set before loadAd, which the Mobile Ads SDK requires.
        mAdView!!.adSize = adSize
        mAdView!!.adUnitId = AdsUnitsUtility.mAdTopBannerCvTips(activity)
        adLayout.addView(mAdView)
        // Create an ad request.
        val adRequest = AdRequest.Builder().build()

        mAdView!!.loadAd(adRequest)
    }

    override fun onResume() {
        mAdView!!.resume()
        super.onResume()
    }

    override fun onPause() {
        mAdView!!.pause()
        super.onPause()
    }

    override fun onDestroy() {
        mAdView!!.destroy()
        if (webView != null) {
            webView = null
        }
        super.onDestroy()
    }

    private fun getAdSize(): AdSize {
        // Determine the screen width to use for the ad width.
        val adWidth = adWidth()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this,  /* context */adWidth
        )
    }

    /**
     * Converts the display width from pixels to density-independent pixels, the unit adaptive
     * banner sizes take; for example 1080 px at density 3.0 gives 360.
     */
    private fun adWidth(): Int {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        return (outMetrics.widthPixels / density).toInt()
    }

    companion object
}

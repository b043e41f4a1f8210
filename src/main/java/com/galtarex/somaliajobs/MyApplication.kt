package com.galtarex.somaliajobs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Keeps one app open ad loaded and shows it on the activity in front when a screen asks for it.
 */
class MyApplication : Application(), Application.ActivityLifecycleCallbacks {

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    private var currentActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        loadAppOpenAd()
    }

    private fun loadAppOpenAd() {
        // At most one load runs at a time and at most one ad is held, so calling this again is
        // harmless.
        if (isLoadingAd || appOpenAd != null) {
            return
        }
        isLoadingAd = true
        AppOpenAd.load(this,
                       AdsUnitsUtility.mAdAppOpen(this),
                       AdRequest.Builder().build(),
                       object : AppOpenAd.AppOpenAdLoadCallback() {
                           override fun onAdLoaded(ad: AppOpenAd) {
                               appOpenAd = ad
                               isLoadingAd = false
                           }

                           override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                               // Nothing retries here; the next load only starts on the next call
                               // to showAppOpenAdIfAvailable.
                               isLoadingAd = false
                           }
                       })
    }

    /**
     * Shows the loaded ad and calls back once it is dismissed or fails to show; with no ad loaded,
     * or no activity in front, it calls back at once. Either way the next ad is loaded.
     */
    fun showAppOpenAdIfAvailable(onShowAdComplete: () -> Unit) {
        val ad = appOpenAd
        val activity = currentActivity
        if (ad == null || activity == null) {
            onShowAdComplete()
            loadAppOpenAd()
            return
        }
        // An ad shows once, so it is dropped before it is shown.
        appOpenAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                // The flag and the time are saved in "MyPrefs" so other screens can space their
                // own full-screen ads after this one.
                val editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                editor.putInt("fullScreenAdShown", 1)
                editor.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
                editor.apply()
            }

            override fun onAdDismissedFullScreenContent() {
                // The caller goes on first, and the next ad loads behind it.
                onShowAdComplete()
                loadAppOpenAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                onShowAdComplete()
                loadAppOpenAd()
            }
        }
        ad.show(activity)
    }

    // Screens ask for the ad in onResume before super.onResume, so the activity is taken when it starts.
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the activity still held is cleared, so destroying an older one can't drop a newer
        // one that has started since.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Pausing and stopping leave currentActivity as it is, so it may name a background activity
     * until that activity is destroyed.
     */
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

package com.galtarex.somaliajobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.text.HtmlCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Shows interview tips with two banner ads and offers a rewarded ad that, once earned, reveals the
 * write-CV button.
 */
open class JobInterviewTips : Activity() {
    val TAG = "SearchJobs"
    private var adWasShown = false

    private var webView: WebView? = null

    private var mAdView: AdView? = null
    private var mAdView_big: AdView? = null
    private var mAdDialogShown = 0
    private var mAdShowTime = 0

    var mRewardedAd: RewardedAd? = null

    private var write_cv_scratch: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.job_interview_tips)
        val thisActivity = this@JobInterviewTips

        webView = WebView(thisActivity)

        /////////////////////////////
        // Load Reward Ads
        /////////////////////////////
        loadRewardAds()

        // Banner  ADs
        // top banner ADs
        val topBannerLayout = findViewById<RelativeLayout>(R.id.gAd_placement_banner)

        mAdView = AdView(thisActivity)
        val adSizeTopBannerAds: AdSize = AdSizeUtility.getAdSizeAnchoredAdaptive(thisActivity)
        // Ad size and unit id must be set before loadAd is called on this view.
        mAdView!!.setAdSize(adSizeTopBannerAds)
        mAdView!!.adUnitId = AdsUnitsUtility.mAdTopBannerAdsJobInterviewTips(thisActivity)

        topBannerLayout.addView(mAdView)

        // large banner ads bigBannerLayout
        val bigBannerLayout = findViewById<RelativeLayout>(R.id.gAd_placement_banner_big)

        mAdView_big = AdView(thisActivity)
        val adSize_bigBanner: AdSize = AdSizeUtility.getAdSizeInlineAdaptive(thisActivity)
        mAdView_big!!.setAdSize(adSize_bigBanner)
        mAdView_big!!.adUnitId = AdsUnitsUtility.mAdLargeBannerAdsJobInterviewTips(thisActivity)

        bigBannerLayout.addView(mAdView_big)

        // write cv scratch button
        write_cv_scratch = findViewById(R.id.write_cv_button)
        // Clearing the transformation method stops the button text from being shown in all caps.
        write_cv_scratch!!.transformationMethod = null
        // set the write cv button to hide
        write_cv_scratch!!.visibility = View.GONE
        // write cv button on click listener
        write_cv_scratch!!.setOnClickListener {
            val intent = Intent (this@JobInterviewTips, TipsToWriteCv::class.java)
            startActivity(intent)
        }

        val mAdListener_topBan: AdListener = object : AdListener() {
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                mAdView!!.destroy()

            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        }

        // Create an ad request.
        val mAdRequest_top = AdRequest.Builder().build()
        mAdView!!.setAdListener(mAdListener_topBan)
        // Start loading the ad in the background.
        mAdView!!.loadAd(mAdRequest_top)

        val mAdListener_bigBanner: AdListener = object : AdListener() {
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                mAdView_big!!.destroy()

            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        }

        // Create an ad request.
        val mAdRequest_bigBanner = AdRequest.Builder().build()
        mAdView_big!!.setAdListener(mAdListener_bigBanner)
        // Start loading the ad in the background.
        mAdView_big!!.loadAd(mAdRequest_bigBanner)

        val scrollView = findViewById<ScrollView>(R.id.job_interview_tips)
        scrollView.viewTreeObserver.addOnScrollChangedListener {

            val view = scrollView.getChildAt(scrollView.childCount - 1)
            // diff becomes 0 when the last child's bottom edge, plus padding, lines up with the
            // bottom of the visible area, meaning the end of the content has been reached.
            val diff = (view.bottom + scrollView.paddingBottom - (scrollView.height + scrollView.scrollY))
            if (diff == 0 && !adWasShown && mAdDialogShown == 0) {
                rewardedAdShowTime()
            }
        }

        // This listener fires on every scroll movement, so it too acts only once the end of the
        // content has been reached.
        scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (!scrollView.canScrollVertically(1) && !adWasShown && mAdDialogShown == 0) {

                rewardedAdShowTime()
            }
        }

    }

    // Use an activity context to get the rewarded video instance.
    private fun loadRewardAds() {
        val adRequest = AdRequest.Builder().build()
        // mRewardedAd stays null until the load succeeds, so a dialog cannot appear before that.
        RewardedAd.load(this, AdsUnitsUtility.mAdRewardAdsJobInterviewTips(this), adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.d(TAG, loadAdError.message)
                mRewardedAd = null
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                mRewardedAd = rewardedAd
                mRewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad was shown.")
                        // Once shown, the ad object is dropped and no new load is started, so each
                        // activity instance offers at most one rewarded ad.
                        mRewardedAd = null
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when ad fails to show.
                        mRewardedAd = null
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad to null so you don't show the ad a second time.
                        Log.d(TAG, "Ad was dismissed.")
                        Log.d("TAG", "The rewarded ad wasn't ready yet.")
                        mRewardedAd = null


                    }
                }
            }
        })
    }

    private fun showRewardAds() {
        if (mRewardedAd != null) {
            // The button is unlocked and adWasShown is set only in the reward callback; closing
            // the ad early leaves the button hidden.
            mRewardedAd!!.show(this) { rewardItem -> // Handle the reward.
                Log.d("TAG", "The user earned the reward.")

                // set the write cv button to visible
                write_cv_scratch!!.visibility = View.VISIBLE
                adWasShown = true
            }
        } else {
            // set the write cv button to hide
            write_cv_scratch!!.visibility = View.GONE
        }

    }

    private fun rewardedAdShowTime() {
        // Restore the state of the counter from the SharedPreferences object
        val sharedPreferences: SharedPreferences = getSharedPreferences("ad_show_time", Context.MODE_PRIVATE)
        // The counter is stored in SharedPreferences, so its value carries over between launches
        // and between activity instances.
        mAdShowTime = sharedPreferences.getInt("r_ad_show_time", 0)

        // show the dialog every second time
        if (mAdShowTime % 2 == 0 || mAdShowTime == 0) {


            getDialog()

        }

        // increment the counter
        mAdShowTime++

        // Store the updated state of the counter in the SharedPreferences object
        val editor = getSharedPreferences("ad_show_time", MODE_PRIVATE).edit()
        editor.putInt("r_ad_show_time", mAdShowTime)
        editor.apply()
    }

    /**************************************************
     * show a dialog offering a rewarded ad to unlock the write cv button
     **************************************************/

    fun getDialog() {
        // With no loaded ad, nothing is shown and mAdDialogShown stays 0, so later scroll events
        // keep calling in here.
        if (mRewardedAd != null) {
            // Setting this flag stops both scroll listeners from asking again, even if the user
            // declines.
            mAdDialogShown = 1

            val applicationDialog =
                AlertDialog.Builder(this@JobInterviewTips, R.style.WhatsAppAlertDialog)
            applicationDialog.setCancelable(false)
            applicationDialog.setTitle("CV tips....")
            applicationDialog.setIcon(R.drawable.country_flag)

            applicationDialog.setMessage(HtmlCompat.fromHtml(getString(R.string.watch_rewarded_ad), HtmlCompat.FROM_HTML_MODE_LEGACY))

            applicationDialog.setPositiveButton(
                "OK"
            ) { dialog1, _ ->

                dialog1.dismiss()
                // show reward ads
                showRewardAds()

                // update ad show time
                mAdShowTime++

                // Store the updated state of the counter in the SharedPreferences object
                val editor = getSharedPreferences("ad_show_time", MODE_PRIVATE).edit()
                editor.putInt("r_ad_show_time", mAdShowTime)
                editor.apply()

            }

            applicationDialog.setNegativeButton(
                "NO thanks"
            ) { dialog: DialogInterface?, _: Int ->

                dialog!!.dismiss()
            }

            val dialog = applicationDialog.create()
            val window = dialog.window
            window?.setBackgroundDrawableResource(R.drawable.dialog_background)

            dialog.show()

        }
    }



    override fun onPause() {
        // The value 3 is written on pause, stop and destroy alike, so any exit path leaves the
        // same transition marker.
        val transition = 3
        //transition when back of main activity

        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        editor.putInt("backToMainActivity_transition", transition)
        editor.apply()

        mAdView!!.pause()
        mAdView_big!!.pause()
        super.onPause()
    }

    override fun onStop() {

        val transition = 3
        //transition when back of main activity

        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        editor.putInt("backToMainActivity_transition", transition)
        editor.apply()

        super.onStop()
    }

    override fun onResume() {
        // Resume the AdView.
        mAdView!!.resume()
        mAdView_big!!.resume()

        super.onResume()
    }


    override fun onDestroy() {
        // Destroy the AdView.
        mAdView!!.destroy()

        // Destroy the AdView big.
        mAdView_big!!.destroy()

        // Clear the rewarded ad
        if (mRewardedAd != null) {
            // Only the reference is dropped; the banner views are destroyed directly above.
            mRewardedAd = null
        }

        webView = null

        val newValue = 0
        //free value
        val transition = 3
//transition when back of main activity
        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        editor.putInt("jobInterviewTips_open", newValue)
        editor.putInt("backToMainActivity_transition", transition)
        editor.apply()

        super.onDestroy()
    }
}

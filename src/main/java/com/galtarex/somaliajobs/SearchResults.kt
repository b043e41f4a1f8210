/*
 * Shows job search results: onCreate reads the keyword and location from the launching intent, and
 * fetchJobPosts calls a Retrofit endpoint on an IO coroutine, switching to the main thread for
 * every UI step. handleResponse turns each post into a FinalMenuItem, inserts AdView banners into
 * the same list, hands the list to the adapter and starts the banner chain and an interstitial
 * preload. Item clicks count toward an interstitial ad that opens before the job screen. Empty
 * results, errors and missing connectivity end in dialogs. The pause, stop and destroy callbacks
 * each write a performSearch_open flag to the MyPrefs preferences, and onDestroy releases every ad
 * and cancels the coroutine scope.
 */
package com.galtarex.somaliajobs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

class SearchResults : Activity(), SearchResultsRecyclerViewAdapter.ItemClickListener {

    // Retrofit service interface
    interface ApiService {
        /**
         * Sends the three search values as query parameters to a path relative to the base URL;
         * returning Response means a non-2xx status comes back as a value for the caller to check
         * with isSuccessful.
         */
        @Headers("Content-Type: application/json", "Accept: application/json")
        @GET("get_all_searched_jobs_v2.php")
        suspend fun getJobPosts(
            @Query("key_word") mSearchKeyword: String,
            @Query("work_location") mSearchLocation: String,
            @Query("country_name") mCountryName: String
        ): Response<JobResponse>
    }

    private var webView: WebView? = null
    private lateinit var mBaseUrl: String
    /**
     * Holds FinalMenuItem entries and AdView objects in one list; the adapter receives this same
     * instance, so its contents must be final before assignAdapter runs.
     */
    private val finalRecyclerViewItems: MutableList<Any> = ArrayList()
    private lateinit var adapter: SearchResultsRecyclerViewAdapter

    // Inline Banner Ad
    private var mAdView: AdView? = null
    // Recycler View
    private var mFinalRecyclerView: RecyclerView? = null
    private var mAdViewBottom: AdView? = null
    // Swipe
    private var mSwipeLayout: SwipeRefreshLayout? = null
    /**
     * These three values are set in onCreate before the first fetchJobPosts call, and the Retry
     * button reuses them, so they must never be read earlier.
     */
    private lateinit var keyWord: String
    private lateinit var workLocation: String
    private lateinit var cCountryName: String
    /**
     * With these values a full-screen ad is due on click 1 and then on clicks 4, 7, 10 and so on;
     * see shouldShowAd and resetClickCount.
     */
    private var clickCount = 0
    private val initialAdThreshold = 1
    private val subsequentAdThreshold = 3

    // Dialog for Search results
    private var adObj: NativeAd? = null
    /**
     * Built once by createDialog in onCreate; getDialogSearchResults shows it only after its
     * native ad has arrived.
     */
    private lateinit var searchResultsAlertDialog: AlertDialog
    // Cancelled in onDestroy, so a response that arrives after the screen is gone touches nothing.
    private val scope = CoroutineScope(Dispatchers.IO)

    // Retrofit instance
    object RetrofitInstance {

        // One client is shared by every service that create builds, so all requests use the same
        // connection pool and the 30-second connect and read timeouts.
        private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        // Builds a new Retrofit service on each call; Retrofit rejects a base URL that does not
        // end in a slash, and that exception is caught by fetchJobPosts' generic handler.
        fun create(mBaseUrl: String): ApiService {
            return Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }

    // Data class for API response
    data class JobResponse(val searchedResults: List<JobPostRetrofit>)

    // Data class for Job post fetched from Retrofit
    data class JobPostRetrofit(
        val _ID: String,
        val job_name: String,
        val job_agency: String,
        val job_salary: String,
        val job_location: String,
        val job_type: String,
        val job_open_close: String,
        val key_words: String,
        val job_tag: String,
        val job_short_description: String,
        val apply_job_link: String,
        val job_cate: String
    )

    /**
     * The order matters here: the dialog is created first so its native ad loads while the search
     * request runs, and the base URL and search values are set before fetchJobPosts reads them.
     */
    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_results)
        createDialog()

        mBaseUrl = GeneralUtility.getBaseUrl(this@SearchResults)

        // Initialize WebView
        webView = WebView(this)

        // Inline Banner Ad at the top
        mAdView = AdView(this)
        val adContainer = findViewById<RelativeLayout>(R.id.gAd_placement)

        /**
         * An AdView's size and unit id must be set before loadAd is called.
         */
        mAdView!!.adSize = AdSizeUtility.getAdSizeAnchoredAdaptive(this@SearchResults)
        mAdView!!.adUnitId = AdsUnitsUtility.mAdTopBannerSearchResults(this@SearchResults)
        adContainer.addView(mAdView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)

        // Inline Banner Ad at the bottom
        mAdViewBottom = AdView(this)
        val adContainerBottom = findViewById<RelativeLayout>(R.id.gAd_placement_bottom)

        mAdViewBottom!!.adSize =
            AdSizeUtility.getAdSizeAnchoredAdaptive(this@SearchResults)
        mAdViewBottom!!.adUnitId = AdsUnitsUtility.mAdBottomBannerSearchResults(this@SearchResults)
        adContainerBottom.addView(mAdViewBottom)
        val adRequestBottom = AdRequest.Builder().build()
        mAdViewBottom!!.loadAd(adRequestBottom)

        // Initialize RecyclerView and SwipeRefreshLayout
        mFinalRecyclerView = findViewById(R.id.recyclerView_Search_results)
        mFinalRecyclerView?.setHasFixedSize(true)
        mFinalRecyclerView?.layoutManager = LinearLayoutManager(this@SearchResults)
        mSwipeLayout = findViewById(R.id.swipeRefreshLayout)
        /**
         * Pulling to refresh only hides the spinner; it does not fetch again.
         */
        mSwipeLayout?.setOnRefreshListener {
            mSwipeLayout?.isRefreshing = false
        }

        // Get data passed from the previous activity
        val extras = intent.extras
        /**
         * If the extra is missing, the null String? becomes the text "null" through toString, and
         * that text is sent as the key_word parameter.
         */
        keyWord = extras?.getString("key_word").toString()
        workLocation = extras?.getString("work_location").toString()
        cCountryName = GeneralUtility.getCountryNameCapitalized(this@SearchResults)
        /**
         * Only the non-empty branch of handleResponse turns this spinner off again.
         */
        mSwipeLayout?.isRefreshing = true
        fetchJobPosts()
    }

    // Fetch job posts using Retrofit.
    private fun fetchJobPosts() {
        // Runs on the main thread; if it fails, the error dialog's Retry button calls
        // fetchJobPosts again, which repeats this check.
        if (isNetworkConnected()) {
            // The request runs on the IO dispatcher; each UI step below switches to Main with
            // withContext.
            scope.launch {
                try {
                    val retrofit = RetrofitInstance.create(mBaseUrl)

                    // Pass the keyWord and workLocation to the API call
                    val response =
                        retrofit.getJobPosts(
                            keyWord, workLocation, cCountryName
                        )
                    // isSuccessful covers 2xx codes only; a 404, for example, becomes the message
                    // "Failed to load data. Error: 404".
                    if (response.isSuccessful) {
                        val res = response.body()
                        // A null body and an empty list are both treated as no results and lead to
                        // the no-results dialog.
                        if (res != null && res.searchedResults.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                handleResponse(res)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                getDialogSearchResults()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            showErrorDialog("Failed to load data. Error: ${response.code()}")
                        }
                    }
                } catch (e: HttpException) {
                    // HttpException is caught before the general Exception because it is a
                    // subclass; it is the more specific case.
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        showErrorDialog("Network error: ${e.message}")
                    }
                } catch (e: Exception) {
                    // handleResponse runs inside this try, so errors raised while building the
                    // items, such as a non-numeric _ID, are caught here and shown as an unexpected
                    // error.
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        showUnexpectedErrorDialog("Unexpected error occurred: ${e.message}")
                    }
                }
            }
        } else {
            showErrorDialog("No internet connection.")
        }
    }

    // Handle response whether it is empty or not.
    private fun handleResponse(response: JobResponse) {
        // fetchJobPosts only passes a non-empty list, so the empty branch is a guard for other
        // callers.
        val posts = response.searchedResults
        if (posts.isEmpty()) {
            getDialogSearchResults()
        } else {
            for (jobPost in posts) {
                // Every "^" becomes an apostrophe (for example "Driver^s job" becomes "Driver's
                // job"); the description gets a space and the trimmed read_more text appended, and
                // the apply link is cut down by cleanUrl.
                val finalMenuItem = FinalMenuItem(
                    jobPost.job_name.replace("^", "\'"),
                    jobPost._ID.toInt(),
                    jobPost.job_agency.replace("^", "\'"),
                    jobPost.job_location.replace("^", "\'"),
                    jobPost.job_short_description.replace("^", "\'") + " " + getString(R.string.read_more).trim(),
                    jobPost.job_type.replace("^", "\'"),
                    jobPost.job_salary,
                    jobPost.job_open_close,
                    cleanUrl(jobPost.apply_job_link)
                )
                // Items are appended without clearing the list first, so a second successful call
                // would add to the existing entries.
                finalRecyclerViewItems.add(finalMenuItem)
            }
            // Add banner ads
            addBannerAds()
            // Banners are inserted before the adapter is attached, the interstitial is preloaded
            // for later clicks, and the in-list banners start loading only once they are in the
            // list.
            assignAdapter()
            loadInterstitialAd()
            // Calling it to load Large Banner ads
            loadBannerAds()
            mSwipeLayout?.isRefreshing = false
        }
    }

    // Reduces a link to its host name.
    private fun cleanUrl(url: String): String {
        return if (url.startsWith("https://www.")) {
            url.substring(12, url.indexOf("/", 12).takeIf { it >= 0 } ?: url.length)
        } else if (url.startsWith("http://www.")) {
            url.substring(11, url.indexOf("/", 11).takeIf { it >= 0 } ?: url.length)
        } else if (url.startsWith("https://")) {
            url.substring(8, url.indexOf("/", 8).takeIf { it >= 0 } ?: url.length)
        } else if (url.startsWith("http://")) {
            url.substring(7, url.indexOf("/", 7).takeIf { it >= 0 } ?: url.length)
        } else {
            url
        }
    }

    /**
     * Inserts a banner at index 8 and then at every ITEMS_PER_AD steps, measured on the list as it
     * grows. With 40 posts, banners land at 8 (size 41), 24 (size 42) and 40 (size 43), and the
     * loop stops at 56. With exactly 8 posts, the <= test puts the one banner at the end.
     */
    private fun addBannerAds() {
        var i = 8
        while (i <= finalRecyclerViewItems.size) {
            val adView = AdView(this)
            adView.adSize =
                AdSizeUtility.getAdSizeInlineAdaptive(this)
            adView.adUnitId =
                AdsUnitsUtility.mAdRecyclerviewLargeBannerSearchResultsPage(this@SearchResults)
            finalRecyclerViewItems.add(i, adView)
            i += ITEMS_PER_AD
        }
        Log.d(TAG, finalRecyclerViewItems.size.toString())
    }

    // Function to load the Inline Ad
    private fun loadBannerAds() {
        loadBannerAd(8)
    }

    /**
     * Loads the banners one at a time: each success loads the banner ITEMS_PER_AD further on, at
     * the same positions addBannerAds used. A failure ends the chain, so later banners stay
     * unloaded. An index past the end, or one that does not hold an AdView, also ends it, and
     * runtime errors are swallowed.
     */
    private fun loadBannerAd(index: Int) {
        try {
            if (index >= finalRecyclerViewItems.size) {
                return
            }
            val item = finalRecyclerViewItems[index]
            if (item !is AdView) {
                return
            }
            item.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    loadBannerAd(index + ITEMS_PER_AD)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                }
            }
            item.loadAd(AdRequest.Builder().build())
        } catch (e: RuntimeException) {
        }
    }

    private fun assignAdapter() {
        // The adapter is given the same list object, not a copy of it.
        adapter = SearchResultsRecyclerViewAdapter(this@SearchResults, finalRecyclerViewItems)
        adapter.setClickListener(this@SearchResults)
        mFinalRecyclerView?.adapter = adapter
    }

    /**
     * The job screen opens on one of three paths: right away when no ad is due or none is loaded,
     * after the ad is dismissed, or when the ad fails to show.
     */
    override fun onItemClick(view: View, position: Int) {
        // Increment the click count
        clickCount++

        // Get the item clicked
        val finalMenuItem = adapter.getItem(position) as FinalMenuItem

        // Check if the ad should be shown
        if (shouldShowAd()) {
            // Show an interstitial ad if the mInterstitialAd is not null
            if (mInterstitialAd != null) {
                // The callback is set after show() is called. The clicked job opens once the ad
                // is dismissed, or at once if it fails to show.
                mInterstitialAd?.show(this)
                // Set up a callback to handle the ad dismissal
                mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Reset the click count
                        resetClickCount()
                        // Load the next interstitial ad
                        loadInterstitialAd()
                        // Launch the JobSummary activity with the finalMenuItem data
                        launchJobSummary(finalMenuItem)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        launchJobSummary(finalMenuItem)
                    }
                }
            } else {
                // If no ad is loaded, just launch the JobSummary activity
                launchJobSummary(finalMenuItem)
            }
        } else {
            // If the ad should not be shown, just launch the JobSummary activity
            launchJobSummary(finalMenuItem)
        }
    }

    // Function to check if the ad should be shown
    private fun shouldShowAd(): Boolean {
        // Both the time gate and the count must allow the ad. clickCount 1 passes; 2 and 3 fail; 4
        // passes because (4-1)%3 is 0. A count of 0 gives (0-1)%3 = -1 in Kotlin, so it fails.
        return ContentTypeToShow.isTimeToShowFullScreenAds(this@SearchResults) && (clickCount == initialAdThreshold || (clickCount - initialAdThreshold) % subsequentAdThreshold == 0)
    }

    // Function to reset the click count
    private fun resetClickCount() {
        // After an ad on click 4 the count drops back to 1, so the next ad falls on click 4 again.
        // After the first ad the count is 1, below 4, and it is left alone. If no ad was loaded at
        // click 4, nothing resets it and the next chance is click 7.
        if (clickCount >= initialAdThreshold + subsequentAdThreshold) {
            clickCount = initialAdThreshold
        }
        // Records the time of the shown ad and the value 3 under fullScreenAdShown; the dialog's
        // close handler writes 1 to the same keys.
        val preferences: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt("fullScreenAdShown", 3)
        editor.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
        editor.apply()
    }

    // Function to launch the JobSummary activity with the finalMenuItem data
    private fun launchJobSummary(finalMenuItem: FinalMenuItem) {
        val intent = Intent(this@SearchResults, JobSummary::class.java)
        // The item's job_id travels under the key webPageLink, and job_via_web under via_web.
        intent.putExtra("webPageLink", finalMenuItem.job_id)
        intent.putExtra("via_web", finalMenuItem.job_via_web)
        startActivity(intent)
    }

    // Load Large Interstitial Ad for this activity
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        // The loaded ad goes into the companion field, which every instance of this screen shares.
        // A failed load clears it, so onItemClick falls back to opening the job directly.
        InterstitialAd.load(this@SearchResults,
            AdsUnitsUtility.mAdRecyclerviewInterstitialSearch(this@SearchResults),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                }
            })
    }

    // Dialog for Search results
    private fun createDialog() {
        // Inflates the dialog layout and hides its title until a native ad arrives. With back
        // presses and outside taps turned off, the title's click handler closes the dialog and
        // leaves the screen.
        val builder = AlertDialog.Builder(this@SearchResults)
        val inflater = layoutInflater
        val dialogView =
            inflater.inflate(R.layout.search_dialogue_with_nativead, null) // Inflate the custom layout
        val searchTitle = dialogView.findViewById<TextView>(R.id.ans_exit)
        searchTitle.visibility = View.GONE

        // Load Native ad
        val colorDrawable = ColorDrawable()
        val adLoader = AdLoader.Builder(
            this@SearchResults,
            AdsUnitsUtility.mAdSearchJobsNativeAds(this@SearchResults)
        )
            .forNativeAd { nativeAd ->
                // Show the ad.
                val styles =
                    NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build()
                val template: TemplateView =
                    dialogView.findViewById(R.id.search_native_ad_placement)
                template.setStyles(styles)
                template.setNativeAd(nativeAd)
                template.visibility = View.VISIBLE
                searchTitle.visibility = View.VISIBLE
                adObj = nativeAd
                // If the ad arrives after onDestroy has already run, nothing else will release it,
                // so it is destroyed here.
                if (isDestroyed) {
                    adObj?.destroy()
                }
            }.build()
        adLoader.loadAd(AdRequest.Builder().build())
        builder.setView(dialogView)
        searchResultsAlertDialog = builder.create()
        searchResultsAlertDialog.setCancelable(false)
        val window = searchResultsAlertDialog.window
        // create() has given the dialog a window by this point; the transparent background leaves
        // only the inflated layout visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        searchTitle.setOnClickListener {
            val preferences: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
            editor.putInt("fullScreenAdShown", 1)
            editor.apply()
            searchResultsAlertDialog.dismiss()
            onBackPressed()
        }
    }

    /**
     * Retry runs the whole fetch again, including the connectivity check, and Cancel leaves the
     * screen.
     */
    private fun showErrorDialog(message: String) {
        // Call the helper method from DialogUtility
        DialogUtility.showAlertDialog(
            this,
            title = "Connection Problem",
            message = message,
            positiveButtonText = "Retry",
            negativeButtonText = "Cancel",
            onPositiveAction = { fetchJobPosts() },
            onNegativeAction = { onBackPressed() }
        )
    }

    /**
     * The only button leaves the screen; there is no retry here.
     */
    private fun showUnexpectedErrorDialog(message: String) {
        // Call the helper method from DialogUtility
        DialogUtility.showAlertDialogOkayOnly(
            this,
            title = "Error",
            message = message,
            positiveButtonText = "Ok",
            onPositiveAction = { onBackPressed() }
        )
    }

    // Dialog for search results
    private fun getDialogSearchResults() {
        // The no-results dialog with the native ad appears once its ad has loaded. Until then, a
        // plain dialog says the same.
        if (adObj != null) {
            searchResultsAlertDialog.show()
        } else {
            DialogUtility.showAlertDialog(this, "Search Results",
                "No Results for your search. Type at least three first or last letters.",
                "Ok", null, { onBackPressed() })
        }
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // A non-null activeNetworkInfo only shows that some network is active, not that the server
        // can be reached.
        return connectivityManager.activeNetworkInfo != null
    }

    /**
     * Writes the same flag as onStop and onDestroy; the repeated writes store the same value each
     * time.
     */
    override fun onPause() {
        val preferences: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt("performSearch_open", 3)
        editor.apply()
        super.onPause()
    }

    override fun onStop() {
        val preferences: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt("performSearch_open", 3)
        editor.apply()
        super.onStop()
    }

    /**
     * Releases both anchored banners, every banner in the list and the native ad. It clears the
     * shared interstitial's callback so that callback drops its reference to this screen. It then
     * cancels the scope so a pending request cannot reach the UI afterwards.
     */
    override fun onDestroy() {
        mAdView!!.destroy()
        mAdViewBottom!!.destroy()
        mAdViewBottom = null
        finalRecyclerViewItems.filterIsInstance<AdView>().forEach { it.destroy() }
        adObj?.destroy()
        // The shared interstitial outlives this screen; its callback must not keep this one.
        mInterstitialAd?.fullScreenContentCallback = null
        scope.cancel()
        webView = null
        val preferences: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt("performSearch_open", 3)
        editor.apply()
        super.onDestroy()
    }

    /**
     * mInterstitialAd lives here so a loaded ad outlasts any single instance; addBannerAds and
     * loadBannerAd both use ITEMS_PER_AD, so they must keep using the same value.
     */
    companion object {
        private var mInterstitialAd: InterstitialAd? = null
        const val ITEMS_PER_AD = 16
        private const val TAG = "MyActivity at Ads:"
    }
}

/*
 * Shows the results of a job search. It reads a keyword and a location from the launching intent,
 * queries a server endpoint through Retrofit on an IO coroutine, and turns each returned job into
 * a list row; tapping a row opens a job summary screen. Taps are counted so that, when
 * ContentTypeToShow allows, an interstitial shown on the third tap and then every fifth tap runs
 * before the job opens. The lifecycle callbacks keep counters in the "MyPrefs" shared preferences,
 * and onResume uses them to decide whether to ask the application for an app open ad. Failures and
 * empty results end in dialogs that retry the search or go back.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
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

/**
 * Implements the adapter's ItemClickListener so that assignAdapter can register this activity and
 * receive row taps in onItemClick.
 */
class SearchResultsWithoutAds : Activity(), SearchResultsRecyclerViewAdapterWithoutAds.ItemClickListener {

    private lateinit var adapter: SearchResultsRecyclerViewAdapterWithoutAds
    private var mFinalRecyclerView: RecyclerView? = null
    private var mSwipeLayout: SwipeRefreshLayout? = null
    private lateinit var keyWord: String
    private lateinit var workLocation: String
    private lateinit var cCountryName: String
    private var searchResultsAlertDialog: AlertDialog? = null
    /**
     * Rows given to the adapter; handleResponse appends to this list, so a second successful fetch
     * would add rows after the existing ones.
     */
    private val finalRecyclerViewItems: MutableList<Any> = java.util.ArrayList()
    private lateinit var mBaseUrl: String
    private var webView: WebView? = null
    /**
     * Counts taps in this activity instance; shouldShowAd compares it with the two thresholds
     * below, and resetClickCount only ever lowers it back to initialAdThreshold.
     */
    private var clickCount = 0
    private val initialAdThreshold = 3
    private val subsequentAdThreshold = 5

    /**
     * Read in onResume but assigned only in onRestart (1 when jobSummary_open is 3, otherwise 2);
     * the notNull delegate throws if it is read before that.
     */
    private var mJobSummaryTransition by Delegates.notNull<Int>()
    // Cancelled in onDestroy, so a response that arrives after the screen is gone touches nothing.
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_results_without_ads)

        // apply() updates the in-memory preferences at once, so the reads in onPause, onStop,
        // onRestart and onResume see these values even before they reach disk.
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val myPrefsEditor = myPrefs.edit()
        myPrefsEditor.putInt("jobSummary_open", 0).apply()
        // The counter starts at 3; onPause and onStop each subtract one, so a pause followed by a
        // stop leaves 1, the value that onRestart and onResume test for.
        myPrefsEditor.putInt("search_results_withoutAds_state_counter", 3).apply()

        val ctx = this
        mBaseUrl = GeneralUtility.getBaseUrl(ctx)
        webView = WebView(ctx)

        // Set up the job list
        mFinalRecyclerView = findViewById<RecyclerView>(R.id.recyclerView_Search_results).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(ctx)
        }

        mSwipeLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
            // A pull to refresh only hides the spinner; it starts no new request.
            setOnRefreshListener {
                mSwipeLayout?.isRefreshing = false
            }
        }

        val extras = intent.extras
        // If an extra is missing, toString() on the null result gives the text "null", and that
        // text is sent as the query value.
        keyWord = extras?.getString("key_word").toString()
        workLocation = extras?.getString("work_location").toString()

        cCountryName = GeneralUtility.getCountryNameCapitalized(ctx)

        // The spinner runs until handleResponse clears it after a successful load.
        mSwipeLayout?.isRefreshing = true

        fetchJobPosts()
    }

    private fun fetchJobPosts() {
        // The check only asks whether some network is active; an unreachable server still fails
        // inside the coroutine and reaches the catch blocks.
        if (!isNetworkConnected()) {
            showErrorDialog("No internet connection.")
            return
        }

        // The request runs on the IO dispatcher, and each UI step switches to Main with
        // withContext, because dialogs and the RecyclerView must be changed on the main thread.
        scope.launch {
            try {
                val service = RetrofitInstance.create(mBaseUrl)
                val response = service.getJobPosts(keyWord, workLocation, cCountryName)

                if (response.isSuccessful) {
                    val jobResponse = response.body()
                    // A missing body and an empty result list are treated the same way: both show
                    // the no-results dialog.
                    if (jobResponse == null || jobResponse.searchedResults.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            getDialogSearchResults()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            handleResponse(jobResponse)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // A non-2xx reply, for example status 500, shows "Failed to load data.
                        // Error: 500" with Retry and Cancel.
                        showErrorDialog("Failed to load data. Error: ${response.code()}")
                    }
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    showErrorDialog("Network error: ${e.message}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    showUnexpectedErrorDialog("Unexpected error occurred: ${e.message}")
                }
            }
        }
    }

    /**
     * Called on the main thread. It builds one FinalMenuItem per job, installs the adapter, starts
     * loading an interstitial for later taps, and stops the spinner.
     */
    fun handleResponse(jobResponse: JobResponse) {
        val results = jobResponse.searchedResults
        if (results.isEmpty()) {
            getDialogSearchResults()
            return
        } else {
            results.forEach { job ->
                val job_name = job.job_name.replace("^", "'")
                val apply_link = cleanUrl(job.apply_job_link)
                // toInt() throws NumberFormatException for a non-numeric id, which ends in the
                // unexpected-error dialog through fetchJobPosts' catch.
                val job_id = job._ID.toInt()
                val job_agency = job.job_agency.replace("^", "'")
                val job_location = job.job_location.replace("^", "'")
                // The summary gets a space and the trimmed read_more string appended.
                val job_short_description = job.job_short_description.replace(
                    "^",
                    "'"
                ) + " " + getString(R.string.read_more).trim()
                val job_type = job.job_type.replace("^", "'")
                val job_salary = job.job_salary
                val job_open_close = job.job_open_close

                // The link from cleanUrl is the last constructor argument.
                val searchResultItem = FinalMenuItem(
                    job_name,
                    job_id,
                    job_agency,
                    job_location,
                    job_short_description,
                    job_type,
                    job_salary,
                    job_open_close,
                    apply_link
                )
                finalRecyclerViewItems.add(searchResultItem)

            }
        }
        assignAdapter()
        loadInterstitialAd()
        mSwipeLayout?.isRefreshing = false
    }

    private fun cleanUrl(url: String): String {
        // Host ends at the first '/' after the scheme, or at the end of the URL
        fun hostEnd(start: Int): Int = url.indexOf("/", start).let { if (it < 0) url.length else it }
        return when {
            url.startsWith("https://www.") -> url.substring(12, hostEnd(12))
            url.startsWith("http://www.") -> url.substring(11, hostEnd(11))
            url.startsWith("https://") -> url.substring(8, hostEnd(8))
            url.startsWith("http://") -> url.substring(7, hostEnd(7))
            else -> url
        }
    }

    private fun loadBannerAd(index: Int) {
        try {
            if (index >= finalRecyclerViewItems.size) {
                return
            }

            val adView: AdView = finalRecyclerViewItems[index] as? AdView ?: return
            adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    // The previous banner ad loaded successfully, call this method again.
                    loadBannerAd(index + ITEMS_PER_AD)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                }
            })
            adView.loadAd(AdRequest.Builder().build())
        } catch (e: RuntimeException) {
        }
    }

    /**
     * Set the RecyclerView adapter
     */
    private fun assignAdapter() {
        // A new adapter is built on each call, over the same list object.
        adapter = SearchResultsRecyclerViewAdapterWithoutAds(this, finalRecyclerViewItems)
        adapter.setClickListener(this)
        mFinalRecyclerView?.setAdapter(adapter)
    }

    override fun onItemClick(view: View, position: Int) {
        // The counter rises on every tap, including taps where no ad is due or none has loaded.
        clickCount++
        val finalMenuItem = adapter.getItem(position) as FinalMenuItem

        // The ad callback is attached after show(), and the job opens when the ad is dismissed or
        // fails to show. The return keeps the job from opening twice. When no interstitial has
        // loaded yet, the job opens at once.
        if (shouldShowAd()) {
            mInterstitialAd?.let {
                it.show(this)
                it.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        resetClickCount()
                        loadInterstitialAd()
                        launchJobSummary(finalMenuItem)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        launchJobSummary(finalMenuItem)
                    }
                }
                return
            }
        }
        launchJobSummary(finalMenuItem)
    }

    /**
     * Both conditions must hold: ContentTypeToShow must allow full-screen ads, and the tap count
     * must be 3, 8, 13 and so on. For example, a count of 8 gives (8 − 3) % 5 = 0. Counts below 3
     * give a negative remainder, such as (1 − 3) % 5 = −2, so they never match.
     */
    private fun shouldShowAd(): Boolean {
        return ContentTypeToShow.isTimeToShowFullScreenAds(this@SearchResultsWithoutAds) &&
                (clickCount == initialAdThreshold || (clickCount - initialAdThreshold) % subsequentAdThreshold == 0)
    }

    /**
     * Runs only after an ad is dismissed. A count of 8 or more drops back to 3, so the next ad
     * falls at 8 again. After the first ad at 3 the count stays at 3, which also makes 8 the next
     * ad tap.
     */
    private fun resetClickCount() {
        if (clickCount >= initialAdThreshold + subsequentAdThreshold) {
            clickCount = initialAdThreshold
        }
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val myPrefsEditor = myPrefs.edit()
        // Records that a full-screen ad was shown, and the time it was shown.
        myPrefsEditor.putInt("fullScreenAdShown", 3).apply()
        myPrefsEditor.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis()).apply()
    }

    private fun launchJobSummary(finalMenuItem: FinalMenuItem) {
        // Opens the ad-bearing summary screen when ContentTypeToShow allows ad content, and
        // otherwise the ad-free one; both get the same two extras.
        val intent = if (ContentTypeToShow.isOkayToShowAdsContent(this@SearchResultsWithoutAds))
            Intent(this@SearchResultsWithoutAds, JobSummary::class.java)
        else
            Intent(this@SearchResultsWithoutAds, JobSummaryWithoutAds::class.java)

        intent.putExtra("webPageLink", finalMenuItem.job_id)
        intent.putExtra("via_web", finalMenuItem.job_via_web)
        startActivity(intent)
    }

    /**
     * The loaded ad goes into the companion field shared by all instances. A failed load clears
     * that field, so onItemClick then opens the job straight away.
     */
    private fun loadInterstitialAd() {
        InterstitialAd.load(
            this,
            AdsUnitsUtility.mAdRecyclerviewInterstitialSearch(this),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                }
            }
        )
    }

    /**
     * Retry runs the whole fetch again, including the network check; Cancel leaves the screen.
     */
    fun showErrorDialog(message: String) {
        DialogUtility.showAlertDialog(
            this,
            "Connection Problem",
            message,
            "Retry",
            "Cancel",
            { fetchJobPosts() },
            { onBackPressed() }
        )
    }

    /**
     * Only one button is offered, and it leaves the screen.
     */
    fun showUnexpectedErrorDialog(message: String) {
        DialogUtility.showAlertDialogOkayOnly(
            this,
            "Error",
            message,
            "Ok",
            ::onBackPressed
        )
    }

    /**
     * Has no negative button; Ok leaves the screen.
     */
    private fun getDialogSearchResults() {
        DialogUtility.showAlertDialog(
            this,
            "Search Results",
            "No Results for your search. Type at least three first or last letters.",
            "Ok",
            null,
            { onBackPressed() },
            null
        )
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null
    }

    /**
     * Takes one off both counters and marks performSearch_open. onStop repeats this, so a full
     * pause and stop lowers each counter by two.
     */
    override fun onPause() {
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val jobSummary_open = myPrefs.getInt("jobSummary_open", 0)
        val stateCounter = myPrefs.getInt("search_results_withoutAds_state_counter", 0)
        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        myPrefsEditor.putInt("jobSummary_open", jobSummary_open - 1).apply()
        myPrefsEditor.putInt("performSearch_open", 3).apply()
        myPrefsEditor.putInt("search_results_withoutAds_state_counter", stateCounter - 1).apply()

        super.onPause()
    }


    override fun onStop() {
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val jobSummary_open = myPrefs.getInt("jobSummary_open", 0)
        val stateCounter = myPrefs.getInt("search_results_withoutAds_state_counter", 0)
        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        myPrefsEditor.putInt("jobSummary_open", jobSummary_open - 1).apply()
        myPrefsEditor.putInt("performSearch_open", 3).apply()
        myPrefsEditor.putInt("search_results_withoutAds_state_counter", stateCounter - 1).apply()

        super.onStop()

    }

    /**
     * If jobSummary_open reads exactly 3, this counts as returning from a job summary (transition
     * 1). With transition 2 and the state counter at 1, mainActivity_open is set to 1; otherwise
     * it is set to 9.
     */
    override fun onRestart() {
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val jobSummary_open = myPrefs.getInt("jobSummary_open", 0)
        val stateCounter = myPrefs.getInt("search_results_withoutAds_state_counter", 0)
        mJobSummaryTransition = if (jobSummary_open == 3) 1 else 2

        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        if (stateCounter == 1 && mJobSummaryTransition == 2) {
            myPrefsEditor.putInt("mainActivity_open", 1).apply()
        } else {
            myPrefsEditor.putInt("mainActivity_open", 9).apply()
        }

        super.onRestart()

    }

    override fun onResume() {
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val stateCounter = myPrefs.getInt("search_results_withoutAds_state_counter", 0)
        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        // Order matters here: onCreate stores the counter as 3, so on the first resume the left
        // test is false and && never reads mJobSummaryTransition before onRestart has set it. Both
        // branches restore the counter to 3.
        if (stateCounter == 1 && mJobSummaryTransition == 2) {
            myPrefsEditor.putInt("mainActivity_open", 1).apply()
            myPrefsEditor.putInt("search_results_withoutAds_state_counter", 3).apply()
        } else {
            myPrefsEditor.putInt("mainActivity_open", 9).apply()
            myPrefsEditor.putInt("search_results_withoutAds_state_counter", 3).apply()
        }

        // This reads back the value written just above, because apply() has already updated
        // memory.
        val mainActivity_open = myPrefs.getInt("mainActivity_open", 0)

        if (mainActivity_open == 1 && ContentTypeToShow.isTimeToShowFullScreenAds(this)) {
            (this.application as MyApplication).showAppOpenAdIfAvailable {}
        }

        super.onResume()

    }

    /**
     * Cancelling the scope stops any pending request, so no dialog or adapter update runs after
     * the activity is destroyed.
     */
    override fun onDestroy() {
        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        myPrefsEditor.putInt("performSearch_open", 3).apply()
        // The shared interstitial outlives this screen; its callback must not keep this one.
        mInterstitialAd?.fullScreenContentCallback = null
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Declares a GET with three query parameters, resolved against the base URL passed to
     * RetrofitInstance.create.
     */
    interface ApiService {
        @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
        )
        @GET("get_all_searched_jobs_v2.php")
        suspend fun getJobPosts(
            @Query("key_word") mSearchKeyword: String,
            @Query("work_location") mSearchLocation: String,
            @Query("country_name") mCountryName: String
        ): Response<JobResponse>
    }

    /**
     * Gson fills this from a JSON object whose results array is under the key "searchedResults".
     */
    data class JobResponse(
        val searchedResults: List<JobPostRetrofit>
    )

    /**
     * Property names must match the JSON keys exactly, because Gson maps fields by name.
     */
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
        val job_cate: String,
    )

    /**
     * One OkHttpClient with 30-second connect and read timeouts is shared, but each create call
     * builds a new Retrofit instance.
     */
    object RetrofitInstance {
        private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        /**
         * Retrofit requires the base URL to end with '/', and throws IllegalArgumentException
         * otherwise.
         */
        fun create(mBaseUrl: String): ApiService {
            return Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }

    companion object {
        const val ITEMS_PER_AD: Int = 16
        private const val TAG = "MyActivity at Ads:"
        /**
         * Set by loadInterstitialAd, read by onItemClick, and cleared of its callback in
         * onDestroy.
         */
        var mInterstitialAd: InterstitialAd? = null
    }
}

package com.galtarex.somaliajobs

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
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
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import java.util.concurrent.TimeUnit

import kotlin.system.exitProcess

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
 * Activity for displaying a list of current job postings in a RecyclerView.
 *
 * Fetches job data from an API endpoint using Retrofit, and dynamically
 * displays job listings alongside banner and interstitial ads using AdMob.
 *
 * Features:
 * - Ads inserted every N items in the list
 * - Dynamic ad loading after each batch
 * - Interstitial ad display based on user interactions
 * - Network detection and retry mechanism
 * - Supports FCM token update and notification permission handling
 */
class CurrentJobsList : ComponentActivity(), RecyclerViewAdapter.ItemClickListener {

    private val initialAdThreshold: Int = 2
    private val subsequentAdThreshold: Int = 5
    private var mAdView: AdView? = null
    private var mAdViewBottom: AdView? = null
    private lateinit var cCountryName: String
    private lateinit var mBaseUrl: String
    private var mFinalRecyclerView: RecyclerView? = null
    private var mSwipeLayout: SwipeRefreshLayout? = null
    private val finalRecyclerViewItems: MutableList<Any> = mutableListOf()
    private lateinit var adapter: RecyclerViewAdapter
    private var clickCount = 0
    private var adObj: NativeAd? = null
    private var webView: WebView? = null
    private lateinit var alertDialogNoPostYet: AlertDialog
    // Cancelled in onDestroy, so a response that arrives after the screen is gone touches nothing.
    private val scope = CoroutineScope(Dispatchers.IO)

    companion object {
        private const val TAG = "MyActivity at Ads:"
        /**
         * The companion holds this shared across all instances of the activity, so an ad loaded by
         * one instance can be shown by another. It is null until a load succeeds and again after a
         * failed load.
         */
        internal var mInterstitialAd: InterstitialAd? = null
        private const val REQUEST_NOTIFICATION_PERMISSION_CODE = 1001
        private const val ITEMS_PER_AD: Int = 12
        private const val MY_TIMEOUT_MS = 10000

        /**
         * Cleans a job link by removing "www." and extracting the root domain.
         *
         * Examples:
         * - "https://www.example.com/path" -> "example.com"
         * - "http://www.example.com/path" -> "example.com"
         * - "https://example.com/path" -> "example.com"
         *
         * @param link The original job link
         * @return Cleaned domain-only URL
         */
        internal fun cleanUrl(link: String): String {
            return when {
                link.startsWith("https://www.") -> link.substring(12, link.indexOf("/", 12).takeIf { it >= 0 } ?: link.length)
                link.startsWith("http://www.") -> link.substring(11, link.indexOf("/", 11).takeIf { it >= 0 } ?: link.length)
                link.startsWith("https://") -> link.substring(8, link.indexOf("/", 8).takeIf { it >= 0 } ?: link.length)
                link.startsWith("http://") -> link.substring(7, link.indexOf("/", 7).takeIf { it >= 0 } ?: link.length)
                else -> link // Return as-is if no known prefix
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.current_job_list)
        val context = this
        webView = WebView(context)
        mBaseUrl = GeneralUtility.getBaseUrl(context)
        cCountryName = GeneralUtility.getCountryNameCapitalized(context = context)
        val gAdView: RelativeLayout = findViewById (R.id.gAd_placement)
        mAdView = AdView(context)
        mAdView!!.adSize = AdSizeUtility.getAdSizeAnchoredAdaptive(context)
        mAdView!!.adUnitId = AdsUnitsUtility.mAdTopBannerHomePage(context)
        gAdView.addView(mAdView)
        mAdView!!.loadAd(AdRequest.Builder().build())

        val gAdViewBottom: RelativeLayout = findViewById(R.id.gAd_placement_bottom)
        mAdViewBottom = AdView(context)
        mAdViewBottom!!.adSize = AdSizeUtility.getAdSizeAnchoredAdaptive(context)
        mAdViewBottom!!.adUnitId = AdsUnitsUtility.mAdBottomBannerHomePage(context)
        gAdViewBottom.addView(mAdViewBottom)
        mAdViewBottom!!.loadAd(AdRequest.Builder().build())

        val final_recyclerview = findViewById<RecyclerView>(R.id.recyclerView)
        mSwipeLayout = findViewById(R.id.swipeRefreshLayout)
        final_recyclerview.setHasFixedSize(true)
        final_recyclerview.layoutManager = LinearLayoutManager(context)
        mFinalRecyclerView = final_recyclerview
        // The no-posts dialog is created on both paths, so a Retry after starting offline can show
        // it. When offline, the permission check is skipped and Retry goes straight to fetchJobPosts.
        createExitDialogForNoPostYet()
        if (!isNetworkConnected()) {
            getDialog()
        } else {
            mSwipeLayout!!.isRefreshing = true
            fetchJobPosts()
            checkNotificationPermission()
        }
        // Pulling to refresh only clears the spinner; it does not request the jobs again.
        mSwipeLayout!!.setOnRefreshListener {
            mSwipeLayout!!.isRefreshing = false
        }
    }

    data class JobResponse(val searchedResults: List<JobPostRetrofit>)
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
     * Makes an API call to fetch job posts.
     * Displays alerts based on the response or error type.
     */
    private fun fetchJobPosts() {
        if (isNetworkConnected()) {
            // The network call runs on the IO dispatcher, and every UI step is switched back to
            // Main. Each failure class gets its own dialog. Non-HTTP errors, including parsing
            // errors, land in the generic catch.
            scope.launch {
                try {
                    val apiService = RetrofitInstance.create(mBaseUrl)
                    val response = apiService.getJobPosts(cCountryName)

                    if (response.isSuccessful) {
                        // A null body and an empty result list are handled the same way: the
                        // spinner stops and alertDialogNoPostYet is shown. Its buttons only appear
                        // with its native ad, so without one a plain dialog says the same.
                        if (response.body() != null && response.body()!!.searchedResults.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                handleResponse(response.body()!!)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                mSwipeLayout?.isRefreshing = false
                                if (adObj != null) {
                                    alertDialogNoPostYet.show()
                                } else {
                                    DialogUtility.showAlertDialog(this@CurrentJobsList, getString(R.string.app_name),
                                        getString(R.string.no_post_yet_message, getString(R.string.mCountry)),
                                        "Exit", "Cancel", { finishAffinity() })
                                }
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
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
        } else {
            showErrorDialog("No internet connection.")
        }
    }

    /**
     * Processes the job response and updates the UI.
     * - Adds job items to the list
     * - Inserts ads at defined intervals
     * - Assigns RecyclerView adapter
     * - Preloads interstitial ad
     * - Loads banner ads
     */
    internal fun handleResponse(response: JobResponse) {
        // The list is never cleared, so every successful response appends to the rows already
        // shown. Inline ads are then inserted again over the combined list.
        if (response.searchedResults.isEmpty()) {
            alertDialogNoPostYet.show()
        } else {
            response.searchedResults.forEach { jobPost ->
                val jobName = jobPost.job_name.replace("^", "'")
                val jobUrl = cleanUrl(jobPost.apply_job_link)
                // A non-numeric id throws NumberFormatException. Because this runs inside the
                // coroutine's try, it ends in the unexpected-error dialog and the remaining rows
                // are dropped.
                val jobId = jobPost._ID.toInt()
                val jobAgency = jobPost.job_agency.replace("^", "'")
                val jobLocation = jobPost.job_location.replace("^", "'")
                val jobDescription = jobPost.job_short_description.replace("^", "'") + " " + getString(R.string.read_more).trim()
                val jobType = jobPost.job_type.replace("^", "'")
                val jobSalary = jobPost.job_salary
                val jobOpenClose = jobPost.job_open_close
                finalRecyclerViewItems.add(FinalMenuItem(jobName, jobId, jobAgency, jobLocation, jobDescription, jobType, jobSalary, jobOpenClose, jobUrl))
            }
            // Ads must be inserted before the adapter is built over the same list. Banner loading
            // comes after the adapter, so the AdViews being loaded are the ones the list holds.
            addBannerAds()
            assignAdapter()
            loadInterstitialAd()
            loadBannerAds()
            mSwipeLayout?.isRefreshing = false
        }
    }
    /**
     * Adds banner ads to the list of RecyclerView items at fixed intervals.
     */
    private fun addBannerAds() {
        // The first ad goes at index 11. Because each insertion shifts later items down, a step of
        // 12 leaves 11 job rows between ads. The loop re-reads the size after every insert. For
        // example, 30 jobs get ads at indices 11 and 23 (size 32), then stop because 35 >= 32.
        // Fewer than 11 jobs get no inline ad.
        var i = ITEMS_PER_AD - 1
        while (i < finalRecyclerViewItems.size) {
            finalRecyclerViewItems.add(i, createInlineAdView())
            i += ITEMS_PER_AD
        }
    }

    /**
     * Creates an AdView for inline ad placement.
     */
    private fun createInlineAdView(): AdView {
        val context = this
        val adView = AdView(context)
        adView.adSize = AdSizeUtility.getAdSizeInlineAdaptive(context)
        adView.adUnitId = AdsUnitsUtility.mAdRecyclerviewLargeBannerHomePage(context)
        return adView
    }

    /**
     * Initiates loading of banner ads starting from the first inline ad, at index ITEMS_PER_AD - 1.
     */
    private fun loadBannerAds() {
        loadBannerAd(ITEMS_PER_AD - 1)
    }
    /**
     * Loads a specific banner ad at the given index and continues recursively.
     *
     * @param index Position in the RecyclerView items list
     */
    private fun loadBannerAd(index: Int) {
        // Any RuntimeException ends the chain silently, including the ClassCastException thrown
        // when the item at this index is not an AdView. No later ads are requested after that.
        try {
            if(index >= finalRecyclerViewItems.size) {
                return
            }
            val item = finalRecyclerViewItems[index]
            val adView = (item as? AdView) ?: throw ClassCastException("Expected item at index $index to be a banner ad.")
            adView.adListener = object : AdListener() {
                // Ads load one at a time. The next index is requested only after this one
                // succeeds, so a single load failure leaves every later inline ad unloaded.
                override fun onAdLoaded() {
                    // Load the next banner ad in the list.
                    loadBannerAd(index + ITEMS_PER_AD)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {}

                override fun onAdClicked() {}

                override fun onAdClosed() {}

                override fun onAdOpened() {}
            }
            adView.loadAd(AdRequest.Builder().build())
        } catch (e: RuntimeException) {
        }

    }

    /**
     * Creates and sets the adapter for the RecyclerView.
     */
    private fun assignAdapter() {
        adapter = RecyclerViewAdapter(this, finalRecyclerViewItems)
        adapter.setClickListener(this)
        if (mFinalRecyclerView != null) {
            mFinalRecyclerView!!.adapter = adapter
        }
    }


    /**
     * Handles click events on RecyclerView items.
     * - Optionally shows interstitial ad
     * - Resets counter and launches job details activity
     */
    override fun onItemClick(view: View, position: Int) {
        clickCount++
        val item: FinalMenuItem = adapter.getItem(position) as FinalMenuItem
        if (shouldShowAd()) {
            mInterstitialAd?.let {
                it.show(this)
                // The callback is attached after show(); it still applies because dismissal can
                // only happen later. The job summary opens on dismissal, so the user sees it after
                // closing the ad, or at once if the ad fails to show. With no loaded ad, the
                // summary opens at once and the counter is not reset.
                it.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        resetClickCount()
                        loadInterstitialAd()
                        launchJobSummary(item)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        launchJobSummary(item)
                    }
                }
            } ?: launchJobSummary(item)
        } else {
            launchJobSummary(item)
        }
    }
    /**
     * Determines whether an interstitial ad should be shown
     * based on the current click count.
     *
     * Logic:
     * - checks if its time to show full screen ads
     * - shows an ad at the 2nd click and then every 5 clicks after that
     *
     * @return true if a full-screen ad should be displayed
     */
    private fun shouldShowAd(): Boolean {
        // clickCount is incremented before this check, so the first click is 1. Ads fall on clicks
        // 2, 7, 12 and so on, when (count - 2) is a multiple of 5. They also need the separate
        // time gate from ContentTypeToShow to be open.
        return ContentTypeToShow.isTimeToShowFullScreenAds(this) &&
                (clickCount == initialAdThreshold || (clickCount - initialAdThreshold) % subsequentAdThreshold  == 0)
    }
    /**
     * Resets the click counter after threshold is passed
     * and updates SharedPreferences.
     */
    private fun resetClickCount() {
        // After an ad is dismissed, a count of 7 or more is pulled back to 2, so the next ad is
        // due 5 clicks later. This also keeps the counter from growing without bound.
        if (clickCount >= initialAdThreshold + subsequentAdThreshold) {
            clickCount = initialAdThreshold
        }
        val mPref = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = mPref.edit()
        // These values let ContentTypeToShow time the next full-screen ad from when this one was
        // shown.
        editor.putInt("fullScreenAdShown", 3)
        editor.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
        editor.apply()
    }

    /**
     * Launches the JobSummary activity with relevant job details.
     * @param finalMenuItem The selected job item
     */
    private fun launchJobSummary(finalMenuItem: FinalMenuItem) {
        val intent = Intent(this, JobSummary::class.java)
        intent.putExtra("webPageLink", finalMenuItem.job_id)
        intent.putExtra("via_web", finalMenuItem.job_via_web)
        startActivity(intent)
    }

    /**
     * Loads a new instance of interstitial ad.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        val context = this
        InterstitialAd.load(
            context,
            AdsUnitsUtility.mAdRecyclerviewInterstitialHomePage(context),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
            }
        )
    }
    /**
     * Displays an error dialog with Retry and Cancel options.
     * @param message Error message to show
     */
    internal fun showErrorDialog(message: String) {
        DialogUtility.showAlertDialog(this,
            "Connection Problem", message,
            "Retry", "Cancel",
            { fetchJobPosts() }, {onBackPressed()})
    }
    /**
     * Shows an unexpected error message with only an Ok option.
     * @param message Error detail
     */
    internal fun showUnexpectedErrorDialog(message: String) {
        DialogUtility.showAlertDialogOkayOnly(this,
            "Error", message,
            "Ok") { onBackPressed() }
    }

    /**
     * Show a dialog when the user cannot connect to internet.
     * */
    private fun getDialog() {
        DialogUtility.showAlertDialog(this,
            "Connection Problem", "Please check your internet connection.",
            "Retry", "Cancel",
            {
                fetchJobPosts()
                loadBannerAds()
            }, {
                moveTaskToBack(true)
                // Cancel on the offline dialog ends the whole process rather than just this
                // activity.
                Process.killProcess(Process.myPid())
                exitProcess(1)
            })
    }
    /**
     * Checks whether the device has an active internet connection.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This only checks that some network is active, not that it can reach the server. A
        // connected network with no route still proceeds to the request.
        return connectivityManager.activeNetworkInfo != null
    }

    /**
     * Retrieves Firebase Cloud Messaging (FCM) token and
     * either sends it to the server (new token) or updates it (existing token).
     */
    private fun registerFCM() {
        val sharedPref = getSharedPreferences("permission_prefs", MODE_PRIVATE)
        val currentToken = sharedPref.getString("fcm_token", "")

        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {
            val TAG = "Test Notification"
            override fun onComplete(task: Task<String>) {
                if (!task.isSuccessful) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                    return
                }

                // Get new FCM registration token
                val token: String = task.result
                // An empty string means no token has been stored yet, so the token is sent as new.
                // Any stored value is passed along as the old token to be replaced. A null stored
                // value does neither.
                if (currentToken == "") {
                    TokenManager.sendTokenToServer(this@CurrentJobsList, token, mBaseUrl)
                    Log.d(TAG, "FCM registration token sent to server")
                } else if (currentToken != null) {
                    updateFCMToken(token, currentToken)
                }
            }
        })
    }

    internal fun updateFCMToken(newToken: String, oldToken: String) {
        TokenManager.updateTokenOnServer(this, newToken, oldToken, mBaseUrl)
    }
    /**
     * Creates the dialog shown when no job posts are available.
     * Its buttons stay hidden until a native ad has been loaded into it.
     */
    private fun createExitDialogForNoPostYet() {
        val context = this@CurrentJobsList
        val dialogueBuilder = AlertDialog.Builder(context)
        val dialogView: View = layoutInflater.inflate(R.layout.exit_app_dialogue_with_nativead, null)
        val exit_txt_question: TextView = dialogView.findViewById(R.id.txtQuestion_app_exit)
        exit_txt_question.text = getString(R.string.no_post_yet_message, getString(R.string.mCountry))
        val exit_yes: TextView = dialogView.findViewById(R.id.ans_exit)
        val exit_no: TextView = dialogView.findViewById(R.id.ans_cancel)
        // The exit buttons stay hidden until the native ad arrives. If no ad loads, the dialog
        // cannot be dismissed because it is also non-cancelable.
        exit_yes.visibility = View.GONE
        exit_no.visibility = View.GONE

        // Background for the native ad template.
        val background = ColorDrawable()

        // Load the ad and configure dialog UI once the ad is loaded
        val adLoader = AdLoader.Builder(context, AdsUnitsUtility.mAdExitNativeAds(context))
            .forNativeAd { nativeAd: NativeAd ->
                val styles = NativeTemplateStyle.Builder().withMainBackgroundColor(background).build()
                val template: TemplateView = dialogView.findViewById(R.id.exit_app_native_ad_placement)
                template.setStyles(styles)
                template.setNativeAd(nativeAd)
                template.visibility = View.VISIBLE
                exit_yes.visibility = View.VISIBLE
                exit_no.visibility = View.VISIBLE
                adObj = nativeAd

                // The ad can arrive after the activity is gone. In that case it is released at
                // once instead of being kept in adObj.
                if (isDestroyed) {
                    nativeAd.destroy()
                }
            }
            .build()

        // Start loading the ad
        adLoader.loadAd(AdRequest.Builder().build())

        dialogueBuilder.setView(dialogView)
        alertDialogNoPostYet = dialogueBuilder.create()
        alertDialogNoPostYet.setCancelable(false)
        // The transparent window lets the layout's own background shape show through.
        alertDialogNoPostYet.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        exit_yes.setOnClickListener {
            alertDialogNoPostYet.dismiss()
            finishAffinity() }
        exit_no.setOnClickListener (View.OnClickListener { alertDialogNoPostYet.dismiss() })
    }

    /**
     * Lifecycle method called when the activity is being destroyed.
     * Cleans up UI elements and resets shared preferences flags.
     */
    override fun onDestroy() {
        // This assumes onCreate ran far enough to create both banners. Only the bottom banner
        // reference is cleared.
        mAdView!!.destroy()
        mAdViewBottom!!.destroy()
        mAdViewBottom = null
        finalRecyclerViewItems.filterIsInstance<AdView>().forEach { it.destroy() }
        adObj?.destroy()
        // The shared interstitial outlives this screen; its callback must not keep this one.
        mInterstitialAd?.fullScreenContentCallback = null
        scope.cancel()
        webView = null
        val mPref = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = mPref.edit()
        // Clearing this flag tells other screens reading MyPrefs that this list is no longer open.
        editor.putInt("currentJobList_open", 0)
        editor.apply()
        super.onDestroy()
    }


    /**
     * Retrofit singleton to handle API communication.
     */
    object RetrofitInstance {

        /**
         * One OkHttpClient with 30-second timeouts is shared by all calls. A new Retrofit instance
         * is still built for each request from the given base URL, which must end in "/" for
         * Retrofit to accept it.
         */
        private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        fun create(mBaseUrl: String): ApiService {
            val retrofit = Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(ApiService::class.java)
        }
    }

    /**
     * Interface defining API endpoints.
     */
    interface ApiService {
        @Headers("Content-Type: application/json","Accept: application/json")
        @GET("get_all_jobs_v2.php")
        suspend fun getJobPosts(@Query("country_name") mCountryName: String): Response<JobResponse>
    }
    private fun checkNotificationPermission() {
        val rPreferences = getSharedPreferences("permission_prefs", MODE_PRIVATE)
        val openTimes = rPreferences.getInt("openTimes", 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // If android Sdk >=33. Go to alert the user to give permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // The prompt is shown only when openTimes is a multiple of 3. The counter is
                // advanced on every launch, so the prompt comes back every third one.
                if (openTimes % 3 == 0) {
                    incrementAppOpenTimes(rPreferences)
                    // The rationale flag is false both on the first request and after "Don't ask
                    // again", so both cases lead to the settings dialog here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS))
                    {
                        // User previously denied permission but didn't select "Don't ask again."
                        // Show a rationale to explain why the permission is needed.
                        showPermissionExplanationDialog()
                    } else {
                        // User previously denied with "Don't ask again" or it's the first request.
                        // Show an in-app dialog to guide the user to app settings.
                        showPermissionSettingsDialog()
                    }
                } else {
                    incrementAppOpenTimes(rPreferences)
                }
            } else {
                // Permission granted, proceed with the notification logic.
                onNotificationPermissionGranted()
            }
        } else {
            // Permission not needed for devices below Android 13 (API 33),
            // so FCM is registered directly.
            registerFCM()
        }

    }

    /**
     * Increments the count of how many times the app has been opened.
     *
     * @param rPreferences shared preferences
     */
    private fun incrementAppOpenTimes(rPreferences: SharedPreferences) {
        val openTimes = rPreferences.getInt("openTimes", 0)
        val editor = rPreferences.edit()
        editor.putInt("openTimes", openTimes + 1)
        editor.apply()
    }

    /**
     * Shows a custom alert dialog directing the user to app settings
     * if notification permission is permanently denied.
     */
    private fun showPermissionSettingsDialog() {
        val  builder = AlertDialog.Builder(this)
        builder.setTitle("Enable Notifications in Settings")
        builder.setIcon(R.drawable.country_flag)
        builder.setMessage("To stay updated with job alerts, please enable notification permissions in your app settings.")
        builder.setPositiveButton("Go to Settings") { dialog, _ ->
            // Open the app settings
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }
        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
        // Set background to dialog window
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
    }

    /**
     * Handles the result of the permission request.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION_CODE) {
            // An empty grantResults means the request was cancelled and is treated as not granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, notifications can now be sent.
                onNotificationPermissionGranted()
            }
        }
    }

    /**
     * Displays a rationale dialog when the user previously denied the notification permission.
     */
    private fun showPermissionExplanationDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("Notification Permission")
            .setIcon(R.drawable.country_flag)
            .setMessage("We need notification permission to keep you updated with the latest job alerts.")
            .setPositiveButton("Allow") { dialog, which ->
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_NOTIFICATION_PERMISSION_CODE
                )
            }
            .setNegativeButton("Deny") { dialog, which ->
                dialog.dismiss()
            }
            .create()
        dialog.show()
        // Set background to dialog window
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
    }

    /**
     * Executes actions to be taken once the notification permission is granted.
     */
    private fun onNotificationPermissionGranted() {
        // Register the device for push notifications.
        registerFCM()
    }

    /**
     * Lifecycle method triggered when the activity goes to the background.
     * Sets a flag for transition.
     */
    override fun onPause() {
        val mPref = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = mPref.edit()
        // The same flag is written on both pause and stop, so it is set even when onStop is
        // skipped.
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onPause()
    }

    override fun onStop() {
        val mPref = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = mPref.edit()
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onStop()
    }

}

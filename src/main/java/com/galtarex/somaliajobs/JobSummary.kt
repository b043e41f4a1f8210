/*
 * Shows one job posting fetched from a server by its numeric ID, with two banner ads and an apply
 * button that opens the posting's link in a browser. onCreate reads the base URL, binds the views,
 * loads the ads, then calls loadJobData, which reads the intent extras and starts the first fetch.
 * fetchJobPosts runs the Retrofit call on the IO dispatcher and writes the result into the
 * TextViews on the main thread. Swipe-to-refresh and the dialog's Retry both call fetchJobPosts
 * again. apply_job_link_url is set only by a successful response, so tapping Apply before then
 * opens nothing.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.annotations.SerializedName

import kotlin.properties.Delegates
import kotlin.system.exitProcess

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

import java.util.concurrent.TimeUnit

class JobSummary : Activity(), SwipeRefreshLayout.OnRefreshListener {
    private var mFinalSwipeLayout: SwipeRefreshLayout? = null
    private lateinit var mAdView: AdView
    private lateinit var mAdCollapsibleView : AdView
    private var job_title: TextView? = null
    /**
     * Reading this before loadJobData assigns it throws IllegalStateException, and fetchJobPosts
     * reads it.
     */
    private var jobID: Int by Delegates.notNull()
    private var apply_job_link_url: String? = null
    private var job_company_name: TextView? = null
    private lateinit var mBaseUrl: String
    private var job_summary: TextView? = null
    private var webView: WebView? = null
    // Cancelled in onDestroy, so a response that arrives after the screen is gone touches nothing.
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.job_summary)
        // Must be set before loadJobData, because fetchJobPosts reads it to build the service.
        mBaseUrl = GeneralUtility.getBaseUrl(this)
        initializeViews()
        setupAdView()
        loadJobData()

        // Attached after loadJobData, so a swipe cannot start a fetch before jobID is assigned.
        mFinalSwipeLayout?.setOnRefreshListener(this)
    }
    private fun initializeViews() {
        mFinalSwipeLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout_jobSummary)
        job_title=findViewById<TextView>(R.id.job_title)
        job_company_name=findViewById(R.id.job_company_name)
        job_summary=findViewById<TextView>(R.id.job_summary)

        webView = WebView(this)
    }

    private fun setupAdView() {
        val layout: RelativeLayout = findViewById(R.id.gAd_placement)
        mAdView = AdView(this).apply {
            adSize = AdSizeUtility.getAdSizeAnchoredAdaptive(this@JobSummary)
            adUnitId = AdsUnitsUtility.mAdTopBannerJobSummary(this@JobSummary)
        }
        layout.addView(mAdView)
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val mAdViewLayout = findViewById<FrameLayout>(R.id.gAd_placement_collapsible)
        mAdCollapsibleView = AdView(this)
        mAdCollapsibleView.adUnitId = AdsUnitsUtility.mAdBottomBannerJobSummary(this)
        mAdCollapsibleView.setAdSize(AdSize.BANNER)
        mAdViewLayout.addView(mAdCollapsibleView)
    // Create an extra parameter that aligns the bottom edge of the expanded ad to the
        // bottom edge of the ad view. This extra parameter is used in the Ad request.
        val extras = Bundle()
        extras.putString("collapsible", "bottom")

        // Initiate a generic request to load it with an ad.
        val collapsibleAdRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        mAdCollapsibleView.loadAd(collapsibleAdRequest)
    }
    override fun onRefresh() {
        fetchJobPosts()
    }
    private fun loadJobData() {
        // The `!!` means launching this activity without extras throws, and getInt returns 0 when
        // "webPageLink" is missing.
        val extras = intent.extras!!
        jobID = extras.getInt("webPageLink")

        val viaWeb = extras.getString("via_web")

        fetchJobPosts()

        findViewById<Button>(R.id.applyButton).apply {
            // Clearing the transformation turns off the button's default all-caps, so the text
            // shows as written.
            transformationMethod = null
            text = "Apply on $viaWeb"
            // The preferences are written even when the link is still null and openWebPage returns
            // at once.
            setOnClickListener { view -> writeSharedPref(); openWebPage(apply_job_link_url) }
        }
    }

    private fun fetchJobPosts() {
        // With no active network the dialog appears instead of a request, and its Retry calls this
        // method again.
        if (!isNetworkConnected()) {
            showDialog()
            return
        }

        scope.launch {
            // The coroutine runs on Main, so view updates are safe here; only the network call
            // moves to IO.
            mFinalSwipeLayout?.isRefreshing = true

            try {
                // Builds a new service on each fetch, but every service shares the one
                // OkHttpClient in RetrofitInstance.
                val apiService = RetrofitInstance.create(mBaseUrl)
                val response = withContext(Dispatchers.IO) { apiService.getJobPosts(jobID) }

                if (response.isSuccessful) {
                    // A successful status with an empty body does nothing and shows no dialog.
                    response.body()?.let { handleJobPostResponse(it) }
                } else {
                    showDialog()
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from onDestroy is not treated as a connection
                // error and no dialog is shown.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                showDialog()
            } finally {
                // Runs on every path, cancellation included, so the spinner always stops.
                mFinalSwipeLayout?.isRefreshing = false
            }
        }
    }

    private fun handleJobPostResponse(jobResponse: JobResponse) {
        try {
            // Any other value of success is ignored and leaves the views unchanged.
            if (jobResponse.success == 1) {
                val results = jobResponse.searchedResults
                // Each item overwrites the same views, so with two results the second one's title,
                // agency and summary are shown, and an empty list changes nothing.
                results?.forEach {
                    // Every "^" from the server is shown as an apostrophe, so "Driver^s" becomes
                    // "Driver's".
                    job_title?.text = it.jobName.replace("^", "'")
                    apply_job_link_url = it.applyJobLink
                    job_company_name?.text = it.jobAgency.replace("^", "'")
                    job_summary?.text = it.jobSummary.replace("^", "'")
                }
            }
        } catch (e: Exception) {
            // Gson can leave a non-null Kotlin field null when a key is missing, and replace then
            // throws; the views set before that point keep their new values.
            e.printStackTrace()
        }
    }

    private fun showDialog() {
        // Cancel kills the whole process rather than just closing this screen.
        DialogUtility.showAlertDialog(
            this,
            "Connection Problem",
            "Please check your internet connection.",
            "Retry",
            "Cancel",
            onPositiveAction = { fetchJobPosts() },
            onNegativeAction = {
                moveTaskToBack(true)
                Process.killProcess(Process.myPid())
                exitProcess(1)
            }
        )
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // A non-null network only shows that some network is active; an unreachable server still
        // ends in the catch of fetchJobPosts.
        return connectivityManager.activeNetworkInfo != null
    }

    private fun openWebPage(url: String?) {
        if (url == null) return

        val packages = getCustomTabsPackages(this)
        // With no browser offering the Custom Tabs service, a plain VIEW intent is used.
        if (packages.isEmpty()) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            openCustomTab(this, customTabsIntent, Uri.parse(url))
        }
    }

    fun openCustomTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri?) {
        // The tab is pinned to this package even if a different browser was found; when it is
        // absent, launchUrl throws ActivityNotFoundException, a RuntimeException, and the catch
        // opens a plain VIEW intent.
        val packageName = "com.android.chrome"

        try {
            customTabsIntent.intent.setPackage(packageName)
            // openWebPage always passes a parsed, non-null Uri here.
            customTabsIntent.launchUrl(activity, uri!!)
        } catch (e: RuntimeException) {
            // Fallback: open in a browser's default activity
            Intent(Intent.ACTION_VIEW, uri).apply {
                activity.startActivity(this)
            }
        }
    }

    private fun writeSharedPref() {
        val preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        preferences.edit().apply {
            putInt("fullScreenAdShown", 3)
            putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
            // apply() writes in the background, so the browser launch does not wait on disk.
            apply()
        }
    }
    override fun onPause() {
        // Writes the same flag as onDestroy, so it is already set when the screen is left, even if
        // onDestroy never runs.
        getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().apply {
            putInt("jobSummary_open", 3)
            apply()
        }
        super.onPause()
    }

    override fun onDestroy() {
        getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().apply {
            putInt("jobSummary_open", 3)
            apply()
        }
        // Stops any fetch still in flight; the rethrown CancellationException keeps it from
        // showing a dialog.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private var x_getUrls: String? = null
        /**
         * Finds the activities that handle a generic http VIEW, then keeps only those whose
         * package also exposes the Custom Tabs service; the list can be empty.
         */
        fun getCustomTabsPackages(context: Context): ArrayList<ResolveInfo> {
            val pm = context.packageManager
            val activityIntent = Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null))

            val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
            val packagesSupportingCustomTabs = ArrayList<ResolveInfo>()

            for (info in resolvedActivityList) {
                val serviceIntent = Intent()
                    .setAction("android.support.customtabs.action.CustomTabsService")
                    .setPackage(info.activityInfo.packageName)

                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info)
                }
            }
            return packagesSupportingCustomTabs
        }
    }
    interface JobApiService {
        /**
         * A relative path, resolved against the base URL passed to RetrofitInstance.create.
         */
        @GET("get_requested_job_v2.php")
        suspend fun getJobPosts(
            @Query("_ID") jobID: Int
        ): Response<JobResponse>
    }

    /**
     * success is compared with 1, and a null searchedResults leaves the screen unchanged.
     */
    data class JobResponse(
        val success: Int,
        @SerializedName("searchedResults") val searchedResults: List<JobItem>?
    )

    data class JobItem(
        @SerializedName("job_name") val jobName: String,
        @SerializedName("apply_job_link") val applyJobLink: String,
        @SerializedName("job_agency") val jobAgency: String,
        @SerializedName("job_summary") val jobSummary: String
    )

    object RetrofitInstance {
        /**
         * Built once per process and shared by every service create returns; a connect or read
         * taking over 30 seconds throws, and fetchJobPosts shows the dialog.
         */
        private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        fun create(mBaseUrl: String): JobApiService {
            // Retrofit rejects a base URL that does not end in "/" with IllegalArgumentException;
            // since create runs inside the try, that also ends in the dialog.
            return Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(JobApiService::class.java)
        }
    }
}

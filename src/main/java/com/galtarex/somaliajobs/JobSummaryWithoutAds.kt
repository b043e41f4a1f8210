/*
 * Shows one job posting fetched from the server by its numeric ID and lets the user open its
 * application link in a Custom Tab or a browser. onCreate resets two preference counters, reads
 * the base URL, binds the views and calls loadJobData. loadJobData reads the intent extras and
 * starts fetchJobPosts. fetchJobPosts runs the Retrofit call on the IO dispatcher and passes the
 * body to handleJobPostResponse, which fills the text views and stores the apply link; any failure
 * shows a retry dialog. The lifecycle callbacks count pause, stop and resume steps through
 * integers in the "MyPrefs" preferences to decide whether an app-open ad may be shown.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdView
import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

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

class JobSummaryWithoutAds : Activity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Builds a browsable VIEW intent for a bare http URI and lists every app that can handle
         * it. It keeps only apps whose package also resolves the Custom Tabs service action. The
         * result is empty when no installed browser supports Custom Tabs.
         */
        fun getCustomTabsPackages(context: Context): ArrayList<ResolveInfo> {
            val pm = context.packageManager
            // Get default VIEW intent handler.
            val activityIntent: Intent = Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null))

            // Get all apps that can handle VIEW intents.
            val resolvedActivityList: List<ResolveInfo> = pm.queryIntentActivities(activityIntent, 0)
            val packagesSupportingCustomTabs: ArrayList<ResolveInfo> = ArrayList<ResolveInfo>()
            for (info in resolvedActivityList) {
                val serviceIntent: Intent = Intent()
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService")
                // Pinning the package makes resolveService answer for this one app rather than for
                // any app on the device.
                serviceIntent.setPackage(info.activityInfo.packageName)
                // Check if this package also resolves the Custom Tabs service.
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info)
                }
            }
            return packagesSupportingCustomTabs
        }
    }

    private var mAdView: AdView? = null
    private lateinit var mBaseUrl: String
    /**
     * Stays null until a successful response arrives; until then openWebPage returns without doing
     * anything, so tapping Apply early has no effect.
     */
    private var apply_job_link_url: String? = null
    private var job_title: TextView? = null
    private var job_company_name: TextView? = null
    private var webView: WebView? = null
    private var job_summary: TextView? = null

    private var mFinalSwipeLayout: SwipeRefreshLayout? = null

    /**
     * The notNull delegate throws if this is read before it is set, so loadJobData must assign it
     * before fetchJobPosts runs.
     */
    private var jobID  by Delegates.notNull<Int>()
    private var mJobApplyTransition by Delegates.notNull<Int>()
    // Cancelled in onDestroy, so a response that arrives after the screen is gone touches nothing.
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceStateJobSummary: Bundle?) {
        super.onCreate(savedInstanceStateJobSummary)
        setContentView(R.layout.job_summary_without_ads)
        // Each new instance starts with jobApply_open at 0 and the state counter at 3; the
        // lifecycle callbacks below decrement and test the counter.
        val mListeningToOpenPages = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val mListeningToOpenPagesEdit = mListeningToOpenPages.edit()
        mListeningToOpenPagesEdit.putInt("jobApply_open", 0)
        mListeningToOpenPagesEdit.putInt("job_summary_state_counter", 3)
        mListeningToOpenPagesEdit.apply()
        // mBaseUrl is lateinit and is read inside fetchJobPosts, so it must be set before
        // loadJobData.
        mBaseUrl = GeneralUtility.getBaseUrl(this)
        initializeViews()
        loadJobData()

        // The initial load runs from loadJobData; after that, each pull-to-refresh triggers a
        // fresh request.
        mFinalSwipeLayout?.setOnRefreshListener(this)
    }

    private fun initializeViews() {
        mFinalSwipeLayout = findViewById(R.id.swipeRefreshLayout_jobSummary)
        job_title = findViewById(R.id.job_title)
        job_company_name = findViewById(R.id.job_company_name)
        job_summary = findViewById(R.id.job_summary)
        webView = WebView(this)

    }

    override fun onRefresh() {
        fetchJobPosts()
    }

    private fun loadJobData() {
        // Throws if the activity is started without extras.
        val extras: Bundle = intent.extras!!
        // The job ID arrives under this key; getInt returns 0 when the key is absent.
        jobID = extras.getInt("webPageLink")
        val viaWeb = extras.getString("via_web")
        fetchJobPosts()
        val button: Button = findViewById(R.id.applyButton)
        // Removing the transformation stops the button's default all-caps styling, so the label
        // appears exactly as built.
        button.setTransformationMethod(null)
        button.text = "Apply on $viaWeb"

        button.setOnClickListener { _ ->
            val mListeningToOpenPages = getSharedPreferences("MyPrefs", MODE_PRIVATE)
            val mListeningToOpenPagesEditClick = mListeningToOpenPages.edit()
            // Set to 3 so that the onPause and onStop which follow when the browser covers this
            // screen bring it down to 1.
            mListeningToOpenPagesEditClick.putInt("jobApply_open", 3)
            mListeningToOpenPagesEditClick.putInt("fullScreenAdShown", 3)
            mListeningToOpenPagesEditClick.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
            mListeningToOpenPagesEditClick.apply()
            openWebPage(apply_job_link_url)
        }
    }

    interface JobApiService {
        /**
         * Resolved against the base URL as a query, so ID 42 requests
         * get_requested_job_v2.php?_ID=42.
         */
        @GET("get_requested_job_v2.php")
        suspend fun getJobPosts(@Query("_ID") jobID: Int): Response<JobResponse>
    }

    object RetrofitInstance {
        /**
         * One client with 30-second connect and read timeouts is shared by every service built
         * from create.
         */
        private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        /**
         * Builds a new Retrofit instance on each call, and fetchJobPosts calls it on every load.
         * Retrofit's baseUrl rejects a URL whose path does not end in a slash.
         */
        fun create(mBaseUrl: String): JobApiService {
            return Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(okHttpClient) // Set the custom OkHttpClient
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(JobApiService::class.java)
        }
    }

    /**
     * Gson fills these fields by reflection, so a missing JSON key can leave null in a non-null
     * property. The replace calls in handleJobPostResponse would then throw, and that method's
     * catch handles the exception.
     */
    data class JobItem(
        @SerializedName("job_name") val jobName: String,
        @SerializedName("apply_job_link") val applyJobLink: String,
        @SerializedName("job_agency") val jobAgency: String,
        @SerializedName("job_summary") val jobSummary: String
    )

    data class JobResponse(
        val success: Int,
        @SerializedName("searchedResults") val searchedResults: List<JobItem>?
    )

    private fun fetchJobPosts() {
        if (isNetworkConnected()) {
            // The launch runs on the main dispatcher, so the view updates inside it run on the UI
            // thread; only the request itself moves to IO.
            scope.launch {
                mFinalSwipeLayout?.isRefreshing = true

                try {
                    // Create the Retrofit service instance
                    val service = RetrofitInstance.create(mBaseUrl)

                    // Perform the network request
                    val response = withContext(Dispatchers.IO) {
                        service.getJobPosts(jobID)
                    }

                    // Handle the response
                    if (response.isSuccessful) {
                        // A successful response with an empty body is ignored and shows no dialog.
                        response.body()?.let { jobResponse ->
                            handleJobPostResponse(jobResponse)
                        }
                    } else {
                        showDialog()
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the scope in onDestroy ends the request without
                    // showing a dialog on a finished activity.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Timeouts, connection errors and JSON parse failures all end here.
                    showDialog()
                } finally {
                    // Runs on success, failure and cancellation alike, so the spinner never stays
                    // on.
                    mFinalSwipeLayout?.isRefreshing = false
                }
            }
        } else {
            showDialog()
        }
    }

    private fun handleJobPostResponse(jobResponse: JobResponse) {
        try {
            // Any other value of success leaves the views unchanged and shows no dialog.
            if (jobResponse.success == 1) {
                // Each item overwrites the same views and link, so with several results the last
                // one wins; an empty list changes nothing.
                jobResponse.searchedResults?.forEach { job ->
                    job_title?.setText(job.jobName.replace("^", "'"))
                    apply_job_link_url = job.applyJobLink
                    job_company_name?.setText(job.jobAgency.replace("^", "'"))
                    job_summary?.setText(job.jobSummary.replace("^", "'"))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDialog(){
        // Retry calls fetchJobPosts again, which can reopen this dialog if the device is still
        // offline. Cancel sends the task to the back and kills the process.
        DialogUtility.showAlertDialog(
            context = this,
            title = "Connection Problem",
            message = "Please check your internet connection.",
            positiveButtonText = "Retry",
            negativeButtonText = "Cancel",
            onPositiveAction = {
                // Retry loading the job
                fetchJobPosts()
            },
            onNegativeAction = {
                // Moves the current Activity to the back of the history stack
                moveTaskToBack(true);
                // Exits the current application
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(1)
            }
        )
    }


    private fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // Reports only that some active network exists, not that the server can be reached.
        return networkInfo != null
    }

    private fun openWebPage(url: String?) {
        if (url == null) return
        val packageNames = getCustomTabsPackages(this)
        // An empty list means no Custom Tabs browser was found, so a plain VIEW intent opens the
        // link instead.
        if (packageNames.isEmpty()) {
            // No browsers support Custom Tabs, fallback to ACTION_VIEW
            val openWebPageIntent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(openWebPageIntent)
        } else {
            val openWebPageIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()
            openCustomTab(this, openWebPageIntent, Uri.parse(url))
        }
    }

    fun openCustomTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri?) {
        try {
            // open the url in a Chrome custom tab
            customTabsIntent.intent.setPackage("com.android.chrome")
            customTabsIntent.launchUrl(activity, uri!!)
        } catch (e: RuntimeException) {
            // if the custom tab fails to load, fall back to
            // the device's default browser.
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * onPause and onStop each decrement both counters. Starting from 3, pausing alone leaves
     * job_summary_state_counter at 2, and pausing then stopping leaves it at 1.
     */
    override fun onPause() {
        val mListeningToOpenPages = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val jobApplyOpen = mListeningToOpenPages.getInt("jobApply_open", 0)
        val stateCounter = mListeningToOpenPages.getInt("job_summary_state_counter", 0)
        val mListeningToOpenPagesEdit = mListeningToOpenPages.edit()
        mListeningToOpenPagesEdit.putInt("jobSummary_open", 3)
        mListeningToOpenPagesEdit.putInt("jobApply_open", jobApplyOpen.minus(1))
        mListeningToOpenPagesEdit.putInt("job_summary_state_counter", stateCounter.minus(1))
        mListeningToOpenPagesEdit.apply()
        super.onPause()
    }

    override fun onStop() {
        val mListeningToOpenPages = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val jobApplyOpen = mListeningToOpenPages.getInt("jobApply_open", 0)
        val stateCounter = mListeningToOpenPages.getInt("job_summary_state_counter", 0)
        val mListeningToOpenPagesEdit = mListeningToOpenPages.edit()
        mListeningToOpenPagesEdit.putInt("jobSummary_open", 3)
        mListeningToOpenPagesEdit.putInt("jobApply_open", jobApplyOpen.minus(1))
        mListeningToOpenPagesEdit.putInt("job_summary_state_counter", stateCounter.minus(1))
        mListeningToOpenPagesEdit.apply()
        super.onStop()
    }

    /**
     * A counter of 1 means the screen was both paused and stopped since the last reset, so
     * mainActivity_open becomes 1; any other value sets it to 6.
     */
    override fun onRestart() {
        val mListeningToOpenPages = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val stateCounter = mListeningToOpenPages.getInt("job_summary_state_counter", 0)
        val mListeningToOpenPagesEditOnRestart = mListeningToOpenPages.edit()
        if(stateCounter == 1){
            mListeningToOpenPagesEditOnRestart.putInt("mainActivity_open", 1)
            mListeningToOpenPagesEditOnRestart.apply()
        } else {
            mListeningToOpenPagesEditOnRestart.putInt("mainActivity_open", 6)
            mListeningToOpenPagesEditOnRestart.apply()
        }
        super.onRestart()
    }

    /**
     * Worked trace: after a stop and restart the counter is 1, so mainActivity_open becomes 1 and
     * the ad check runs; after a pause alone it is 2, so the flag becomes 6 and no ad is shown. In
     * both cases the counter goes back to 3.
     */
    override fun onResume() {
        val mListeningToOpenPages = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val stateCounter = mListeningToOpenPages.getInt("job_summary_state_counter", 0)
        val mListeningToOpenPagesEdit = mListeningToOpenPages.edit()
        if(stateCounter == 1){
            mListeningToOpenPagesEdit.putInt("mainActivity_open", 1)
            mListeningToOpenPagesEdit.putInt("job_summary_state_counter", 3)
            mListeningToOpenPagesEdit.apply()
        } else {
            mListeningToOpenPagesEdit.putInt("mainActivity_open", 6)
            mListeningToOpenPagesEdit.putInt("job_summary_state_counter", 3)
            mListeningToOpenPagesEdit.apply()
        }
        // SharedPreferences updates its in-memory values as soon as apply is called, so this read
        // sees the flag written just above.
        if (mListeningToOpenPages.getInt("mainActivity_open", 0) == 1){
            if (ContentTypeToShow.isTimeToShowFullScreenAds(this)){
                (application as MyApplication).showAppOpenAdIfAvailable {
                }
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        val mListeningToOpenPages = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val mListeningToOpenPagesEdit = mListeningToOpenPages.edit()
        mListeningToOpenPagesEdit.putInt("jobSummary_open", 3)
        mListeningToOpenPagesEdit.apply()
        // Cancelling here stops any request still in flight before the activity is torn down.
        scope.cancel()
        super.onDestroy()
    }
}

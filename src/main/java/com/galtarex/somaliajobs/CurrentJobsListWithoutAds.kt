/*
 * Lists the job posts for the country GeneralUtility names, with no ads. onCreate reads the base
 * URL and country, sets up the list and the spinner, and calls fetchJobPosts. fetchJobPosts first
 * checks for a network, then runs the request on an IO coroutine and returns to the main thread
 * with the result. A good result goes to handleResponse, which builds the FinalMenuItem rows and
 * attaches a new adapter. A failure opens one of the error dialogs, and their Retry calls
 * fetchJobPosts again. A tapped row opens a job summary screen, and ContentTypeToShow decides
 * which one.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The current jobs list of CurrentJobsList, without any ad.
 */
class CurrentJobsListWithoutAds : Activity(), RecyclerViewAdapterWithoutAds.ItemClickListener {

    private lateinit var mBaseUrl: String
    /**
     * Sent as the country_name query, so Somalia gives /get_all_jobs_v2.php?country_name=Somalia,
     * as the tests expect.
     */
    private lateinit var cCountryName: String
    private var mFinalRecyclerView: RecyclerView? = null
    private var mSwipeLayout: SwipeRefreshLayout? = null
    /**
     * Typed Any for the adapter, though this screen adds only FinalMenuItem rows; handleResponse
     * only ever appends to it.
     */
    private val finalRecyclerViewItems: MutableList<Any> = mutableListOf()
    /**
     * Set only in handleResponse, and onItemClick reads it; a tap needs a row, and rows exist only
     * once this is set.
     */
    private lateinit var adapter: RecyclerViewAdapterWithoutAds
    // Cancelled in onDestroy, so a response that arrives after the screen is gone touches nothing.
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.current_job_list_without_ads)
        mBaseUrl = GeneralUtility.getBaseUrl(this)
        cCountryName = GeneralUtility.getCountryNameCapitalized(this)

        mFinalRecyclerView = findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CurrentJobsListWithoutAds)
        }
        mSwipeLayout = findViewById(R.id.swipeRefreshLayout)
        mSwipeLayout?.setOnRefreshListener {
            mSwipeLayout?.isRefreshing = false
        }
        // The spinner runs from the start, and handleResponse is what turns it off.
        mSwipeLayout?.isRefreshing = true
        fetchJobPosts()
    }

    private fun fetchJobPosts() {
        // Checked before any request, so an offline start shows the Retry dialog and the server
        // sees nothing.
        if (!isNetworkConnected()) {
            showErrorDialog("No internet connection.")
            return
        }
        scope.launch {
            try {
                val response = CurrentJobsList.RetrofitInstance.create(mBaseUrl).getJobPosts(cCountryName)
                // Dialogs and views may be touched only on the main thread.
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        handleResponse(response.body())
                    } else {
                        // A non-2xx answer takes this path, not the catch; HTTP 500 shows Failed
                        // to load data. Error: 500.
                        showErrorDialog("Failed to load data. Error: ${response.code()}")
                    }
                }
            } catch (e: Exception) {
                // handleResponse runs inside the try, so an exception thrown while building rows
                // also ends here; the dialog's Ok leaves the screen.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    showUnexpectedErrorDialog("Unexpected error occurred: ${e.message}")
                }
            }
        }
    }

    private fun handleResponse(response: CurrentJobsList.JobResponse?) {
        mSwipeLayout?.isRefreshing = false
        // Both a null body and an empty list give the no-post dialog. Exit calls finishAffinity,
        // which closes this activity and the ones below it in the task; Cancel keeps the screen.
        if (response == null || response.searchedResults.isEmpty()) {
            DialogUtility.showAlertDialog(this,
                getString(R.string.app_name),
                getString(R.string.no_post_yet_message, getString(R.string.mCountry)),
                "Exit", "Cancel",
                { finishAffinity() })
            return
        }
        response.searchedResults.forEach { jobPost ->
            finalRecyclerViewItems.add(FinalMenuItem(jobPost.job_name.replace("^", "'"),
                jobPost._ID.toInt(),
                jobPost.job_agency.replace("^", "'"),
                jobPost.job_location.replace("^", "'"),
                jobPost.job_short_description.replace("^", "'") + " " + getString(R.string.read_more).trim(),
                jobPost.job_type.replace("^", "'"),
                jobPost.job_salary,
                jobPost.job_open_close,
                CurrentJobsList.cleanUrl(jobPost.apply_job_link)))
        }
        adapter = RecyclerViewAdapterWithoutAds(this, finalRecyclerViewItems)
        adapter.setClickListener(this)
        mFinalRecyclerView?.adapter = adapter
    }

    override fun onItemClick(view: View, position: Int) {
        // The cast holds because this screen adds only FinalMenuItem rows.
        val finalMenuItem = adapter.getItem(position) as FinalMenuItem
        // The summary screen is chosen when the row is tapped, not when the list loads.
        val intent = if (ContentTypeToShow.isOkayToShowAdsContent(this))
            Intent(this, JobSummary::class.java)
        else
            Intent(this, JobSummaryWithoutAds::class.java)
        // The job id, for example 7, goes under webPageLink, and the summary screen requests the
        // job by it.
        intent.putExtra("webPageLink", finalMenuItem.job_id)
        intent.putExtra("via_web", finalMenuItem.job_via_web)
        startActivity(intent)
    }

    /**
     * Used both when there is no network and on an HTTP error. Retry runs fetchJobPosts again,
     * which checks the network first; Cancel goes back.
     */
    private fun showErrorDialog(message: String) {
        DialogUtility.showAlertDialog(this,
            "Connection Problem", message,
            "Retry", "Cancel",
            { fetchJobPosts() }, { onBackPressed() })
    }

    private fun showUnexpectedErrorDialog(message: String) {
        DialogUtility.showAlertDialogOkayOnly(this,
            "Error", message,
            "Ok") { onBackPressed() }
    }

    /**
     * Any active network counts as connected, whatever its state; only a null active network means
     * offline.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null
    }

    // Like the other screens opened from the home screen, this marks the way back to MainActivity
    // so that no app open ad is shown on return.
    override fun onPause() {
        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onPause()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}

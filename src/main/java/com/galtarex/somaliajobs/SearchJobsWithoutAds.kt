/*
 * Collects a job keyword and a location, refuses the search when both are empty, and opens one of
 * two results screens depending on whether ad content may be shown, passing both strings as the
 * extras "key_word" and "work_location". The lifecycle callbacks share counters in the "MyPrefs"
 * SharedPreferences: onCreate resets them, onPause and onStop each decrement them, onRestart
 * stores a transition code in a field, and onResume combines that code with the counter to write
 * "mainActivity_open". When that flag is 1, onResume offers an app open ad. For example, create,
 * pause, stop, restart and resume leave the counter at 3, 2, 1, then reset it to 3.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import kotlin.properties.Delegates

class SearchJobsWithoutAds: Activity() {

    private var mSearchKeyword: EditText? = null
    private var mSearchLocation: EditText? = null

    /**
     * Set only in onRestart and read only in onResume. Reading it before any onRestart throws, so
     * onResume reads it only after its counter test passes.
     */
    private var mSearchResultsTransition by Delegates.notNull<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.searchjobs)

        // These are the starting values: "performSearch_open" is 0 and the counter is 3. Each
        // onPause and each onStop later takes one off each value.
        val edCleanForSearchWithoutAdsActivityHome: SharedPreferences.Editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        edCleanForSearchWithoutAdsActivityHome.putInt("performSearch_open", 0)
        edCleanForSearchWithoutAdsActivityHome.putInt("search_withoutAds_state_counter", 3)
        edCleanForSearchWithoutAdsActivityHome.apply()


        val keywordText = findViewById<EditText>(R.id.keyWordSearchText)
        val locationText = findViewById<EditText>(R.id.locationSearchText)
        val searchButton = findViewById<Button>(R.id.search_button)

        mSearchKeyword = keywordText
        mSearchLocation = locationText

        // this is how I remove AllCapsTextViews.
        searchButton.transformationMethod = null

        // Set up the OnClickListener for the search button.
        searchButton.setOnClickListener {


            // Regex("").matches is true only for an empty string, so the branches below test for
            // non-empty text. Whitespace-only input counts as filled.
            val keyword = mSearchKeyword?.text.toString()
            val location = mSearchLocation?.text.toString()

            // check if both inputs are empty, then returns an alert dialog.
            if (keyword == "" && location == "") {

                // This is reached only when both fields are empty. With one field filled, the
                // matching branch sends "" for the other field.
                showDialog()

            } else if (!Regex("").matches(keyword) && !Regex("").matches(location)) {

                // This run when both keyword and location are not empty.
                runPostSearch(keyword, location)

            } else if (!Regex("").matches(keyword)) {

                // This run when keyword is not empty but location is empty.
                runPostSearch(keyword, "")

            } else if (!Regex("").matches(location)) {

                // This run when location is not empty but keyword is empty.
                runPostSearch("", location)

            }

        }

    }

    /**
     * Both branches build the same extras and differ only in the target Activity, so the results
     * screens read the same two keys.
     */
    private fun runPostSearch(xKeyWord: String, xWorkLocation: String) {

        // Search or show the search results
        val searchButtonIntent: Intent

        // Open the results screen with or without ads.
        if (ContentTypeToShow.isOkayToShowAdsContent(this)) {

            searchButtonIntent = Intent(this, SearchResults::class.java)

            val searchButtonBundle = Bundle()

            searchButtonBundle.putString("key_word", xKeyWord)
            searchButtonBundle.putString("work_location", xWorkLocation)

            searchButtonIntent.putExtras(searchButtonBundle)

            startActivity(searchButtonIntent)
        } else {

            searchButtonIntent = Intent(this, SearchResultsWithoutAds::class.java)

            val searchButtonBundle = Bundle()

            searchButtonBundle.putString("key_word", xKeyWord)
            searchButtonBundle.putString("work_location", xWorkLocation)

            searchButtonIntent.putExtras(searchButtonBundle)

            startActivity(searchButtonIntent)

        }


    }

    /**
     * The OK callback is empty, so closing the dialog just returns to the form with its text
     * unchanged.
     */
    private fun showDialog() {

        DialogUtility.showAlertDialogOkayOnly(this,
            "Wrong Inputs",
            "You should search either by keyword " + "only or location only or both keyword and location, so you need to fill in",
            "Ok"
        ) {
        }

    }


    /**
     * Reads both values and writes each back minus one. After onCreate, a first pause turns 0 and
     * 3 into -1 and 2.
     */
    override fun onPause() {

        val mSearchWithoutAds: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)

        val searchWithoutAdsPerformSearch: Int = mSearchWithoutAds.getInt("performSearch_open", 0)
        val searchWithoutAdsGeneralCounter: Int = mSearchWithoutAds.getInt("search_withoutAds_state_counter", 0)

        val edStateSearchJobs: SharedPreferences.Editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        edStateSearchJobs.putInt("performSearch_open", searchWithoutAdsPerformSearch - 1)
        edStateSearchJobs.putInt("search_withoutAds_state_counter", searchWithoutAdsGeneralCounter - 1)
        edStateSearchJobs.putInt("backToMainActivity_transition", 3)
        edStateSearchJobs.apply()

        // super is called after the writes are queued, so the next screen's callbacks see the
        // decremented values.
        super.onPause()

    }

    /**
     * A second decrement on top of onPause's, so a pause followed by a stop leaves the counter at
     * 1. That is the value onRestart and onResume test for.
     */
    override fun onStop() {

        val mSearchWithoutAds: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)

        val searchWithoutAdsPerformSearch: Int = mSearchWithoutAds.getInt("performSearch_open", 0)
        val searchWithoutAdsGeneralCounter: Int = mSearchWithoutAds.getInt("search_withoutAds_state_counter", 0)

        val edStateSearchJobs: SharedPreferences.Editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        edStateSearchJobs.putInt("performSearch_open", searchWithoutAdsPerformSearch - 1)
        edStateSearchJobs.putInt("search_withoutAds_state_counter", searchWithoutAdsGeneralCounter - 1)
        edStateSearchJobs.putInt("backToMainActivity_transition", 3)
        edStateSearchJobs.apply()

        super.onStop()
    }

    /**
     * A "performSearch_open" value of exactly 3 gives transition 1, and any other value gives 2.
     * After onCreate, onPause and onStop it is -2, so the transition becomes 2.
     */
    override fun onRestart() {

        val mSearchJobs: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)

        val searchResultsWithoutAdsTransitionOut: Int = mSearchJobs.getInt("performSearch_open", 0)
        val searchResultsWithoutAdsTransitionIn: Int = mSearchJobs.getInt("search_withoutAds_state_counter", 0)

        mSearchResultsTransition = if (searchResultsWithoutAdsTransitionOut == 3) {
            1
        } else {
            2
        }

        val edShowAdsInSearchResultsWithoutAds: SharedPreferences.Editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        // Both tests must hold for the ad flag of 1. Counter 1 with transition 2 is the plain
        // stop-and-return case traced above.
        if (searchResultsWithoutAdsTransitionIn == 1 && mSearchResultsTransition == 2) {

            // Mark that an ad may be shown.
            edShowAdsInSearchResultsWithoutAds.putInt("mainActivity_open", 1)
            edShowAdsInSearchResultsWithoutAds.apply()

        } else {

            // Don't show ads.
            edShowAdsInSearchResultsWithoutAds.putInt("mainActivity_open", 4)
            edShowAdsInSearchResultsWithoutAds.apply()
        }

        super.onRestart()
    }

    /**
     * Runs after onRestart on a return, and directly after onCreate on the first start. In that
     * case the counter is 3, so the && test stops before reading the uninitialised field.
     */
    override fun onResume() {

        val mSearchWithoutAdsResultsTransition: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)

        var searchWithoutAdsResultsResume: Int = mSearchWithoutAdsResultsTransition.getInt("search_withoutAds_state_counter", 0)
        val edSearchJobsWithoutAdsState: SharedPreferences.Editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        // Both branches reset the counter to 3, so the next stop-and-return cycle starts again
        // from 3.
        if (searchWithoutAdsResultsResume == 1 && mSearchResultsTransition == 2) {

            // Mark that an ad may be shown.
            edSearchJobsWithoutAdsState.putInt("mainActivity_open", 1)
            edSearchJobsWithoutAdsState.putInt("search_withoutAds_state_counter", 3)
            edSearchJobsWithoutAdsState.apply()

        } else {

            // No ad for this Activity.
            edSearchJobsWithoutAdsState.putInt("mainActivity_open", 4)
            edSearchJobsWithoutAdsState.putInt("search_withoutAds_state_counter", 3)
            edSearchJobsWithoutAdsState.apply()

        }


        val mAdsToShow: SharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        // This read comes right after apply, which updates the in-memory preferences at once, so
        // it returns the flag just written.
        val adsToShowBackFromWithoutAdsSearchJobs: Int = mAdsToShow.getInt("mainActivity_open", 0)

        // Show the app open ad when flagged and allowed.
        if (adsToShowBackFromWithoutAdsSearchJobs == 1 && ContentTypeToShow.isTimeToShowFullScreenAds(this)) {

            // The Application object is assumed to be MyApplication; any other class makes this
            // cast throw.
            val application = application as MyApplication
            application.showAppOpenAdIfAvailable {
            }
        }

        super.onResume()

    }

    /**
     * Only the counter and "backToMainActivity_transition" are reset here, and
     * "performSearch_open" keeps whatever value it last had.
     */
    override fun onDestroy() {

        val edSearchWithoutAdsOnDestroyEditor: SharedPreferences.Editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        edSearchWithoutAdsOnDestroyEditor.putInt("search_withoutAds_state_counter", 3)
        edSearchWithoutAdsOnDestroyEditor.putInt("backToMainActivity_transition", 3)

        edSearchWithoutAdsOnDestroyEditor.apply()

        super.onDestroy()

    }

}

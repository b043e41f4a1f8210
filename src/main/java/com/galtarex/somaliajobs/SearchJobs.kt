/*
 * Reads a keyword and a location from two text fields and, when the search button is pressed,
 * either shows an alert because both are empty or passes both strings on to a results screen.
 * runPostSearch sets a flag in the "MyPrefs" preferences, then opens SearchResults or
 * SearchResultsWithoutAds, as ContentTypeToShow.isOkayToShowAdsContent decides, with the strings
 * under "key_word" and "work_location". onPause, onStop and onDestroy each write the same
 * transition value to those preferences.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

class SearchJobs : Activity() {

    private var mSearchKeyword: EditText? = null
    private var mSearchLocation: EditText? = null
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.searchjobs)

        val keyword = findViewById<EditText>(R.id.keyWordSearchText)
        val location = findViewById<EditText>(R.id.locationSearchText)

        val searchButton = findViewById<Button>(R.id.search_button)

        mSearchKeyword = keyword
        mSearchLocation = location

        // Clearing the transformation method drops any text transformation the theme applies, such
        // as all caps, so the label shows as written in the layout.
        searchButton.transformationMethod = null

        searchButton.setOnClickListener {
            val xKeyWord = mSearchKeyword?.text.toString()
            val xWorkLocation = mSearchLocation?.text.toString()
            // Only both-empty shows the dialog. Every other case starts exactly one search, with
            // "" for an empty field. For example, keyword "nurse" with no location becomes
            // runPostSearch("nurse", "").
            if ((xKeyWord == "") and (xWorkLocation == "")) {
                showDialog()
            } else if ((xKeyWord != "") and (xWorkLocation != "")) {
                runPostSearch(xKeyWord, xWorkLocation)
            } else if (xKeyWord != "") {
                runPostSearch(xKeyWord, "")
            } else if (xWorkLocation != "") {
                runPostSearch("", xWorkLocation)
            }
        }
    }
    private fun runPostSearch(xKeyWord : String, xWorkLocation: String) {
        val sharedPreferences = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The flag is stored before the branch, so it is set whichever results screen opens;
        // apply() saves it in the background.
        editor.putInt("performSearch_open", 1)
        editor.apply()
        // Both branches build the same bundle and differ only in the target activity.
        if (ContentTypeToShow.isOkayToShowAdsContent(this)) {
            val searchResultsIntent = Intent(this, SearchResults::class.java)
            val bundle = Bundle()
            bundle.putString("key_word", xKeyWord)
            bundle.putString("work_location", xWorkLocation)
            searchResultsIntent.putExtras(bundle)
            startActivity(searchResultsIntent)
        }
        else {
            val searchResultsWithoutAdsIntent = Intent(this, SearchResultsWithoutAds::class.java)
            val bundle = Bundle()
            bundle.putString("key_word", xKeyWord)
            bundle.putString("work_location", xWorkLocation)
            searchResultsWithoutAdsIntent.putExtras(bundle)
            startActivity(searchResultsWithoutAdsIntent)
        }
    }

    private fun showDialog() {
        DialogUtility.showAlertDialogOkayOnly(this,
            "Wrong Inputs",
            "You should search either by keyword only or location only or both keyword and location, so you need to fill in",
            "Ok"
        ) {
        }
    }

    /**
     * onStop and onDestroy write the same key and value, so the stored value is 3 whichever of
     * these callbacks runs last.
     */
    override fun onPause() {
        // Store the transition type to use when going back to MainActivity.
        val sharedPreferences = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onPause()
    }

    override fun onStop() {
        // Store the transition type to use when going back to MainActivity.
        val sharedPreferences = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onStop()
    }

    override fun onDestroy() {
        // Store the transition type to use when going back to MainActivity.
        val sharedPreferences = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onDestroy()
    }
}

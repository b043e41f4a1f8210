/*
 * Reads the country name from string resources and returns it either with only its first character
 * uppercased or fully lowercased, and also returns the release base URL string and the reminder
 * interval in milliseconds.
 */
package com.galtarex.somaliajobs

import android.content.Context
import java.util.Locale

internal object GeneralUtility {

    // get application country name
    fun getCountryNameCapitalized(context: Context): String {

        return capitalizedWord(context.getString(R.string.mCountry))

    }

    // get application country name
    fun getCountryNameLowerCase(context: Context): String {

        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
        return context.getString(R.string.mCountry).lowercase(Locale.ROOT)

    }

    /**
     * Capitalize the first letter of string.
     **/
    private fun capitalizedWord(mString: String): String {

        var newString = mString

        // An empty string is returned as it is, because substring(0, 1) would throw on it.
        if (mString.isNotEmpty()) {

            // uppercase the first letter of strings
            val sb = StringBuilder(mString)
            // Only index 0 is replaced, so "somalia" becomes "Somalia" and the other characters
            // keep their case.
            sb.replace(
                0,
                1,
                mString.substring(0, 1).uppercase()
            )
            newString = sb.toString()
        }

        return newString
    }

    fun getBaseUrl(context: Context): String{
        val baseUrlTest by lazy { context.getString(R.string.BASE_URL_TEST) }
        val baseUrlRelease by lazy { context.getString(R.string.BASE_URL_RELEASE) }

        return if (BuildConfig.DEBUG) {
            baseUrlRelease
        } else {
            baseUrlRelease
        }
    }

    // interval between reminder alarms: 72 hours
    val alarmInterval: Long
        get() = 72 * 60 * 60 * 1000

}

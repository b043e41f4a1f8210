/*
 * Decides whether another ad may be shown, using counters and timestamps stored in the MyPrefs
 * shared preferences; both checks only read these values and never update them.
 */
package com.galtarex.somaliajobs

import android.content.Context

object ContentTypeToShow {
    fun isOkayToShowAdsContent(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val adShownCount = sharedPreferences.getInt("adShown", 0)

        val timeWhenAdShown = sharedPreferences.getLong("timeWhenAdShown", 0L)
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - timeWhenAdShown

        // Count 0 or 2 allows an ad, count 1 needs 24000 ms since the stored time, and any other
        // count refuses. A missing timestamp reads as 0, so elapsed time equals the current epoch
        // time and passes.
        return when (adShownCount) {
            0 -> {
                true
            }
            1 -> {
                elapsedTime >= 24 * 1000 // 24 seconds
            }
            2 -> {
                true
            }
            else -> false
        }
    }
    fun isTimeToShowFullScreenAds(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val fullScreenAdShownCount = sharedPreferences.getInt("fullScreenAdShown", 0)

        val timeWhenFullScreenAdShown = sharedPreferences.getLong("timeWhenFullScreenAdShown", 0L)
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - timeWhenFullScreenAdShown

        return when (fullScreenAdShownCount) {
            0 -> {
                true
            }
            1 -> {
                elapsedTime >= 30 * 1000 // 30 seconds
            }
            2 -> {
                true
            }
            3 -> {
                // Counts 1 and 3 wait 30000 ms: an ad shown 45 s ago gives 45000 ≥ 30000, which is
                // true, while one shown 10 s ago gives false.
                elapsedTime >= 30 * 1000 // 30 seconds
            }
            else -> false
        }
    }
}

package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReturnAdTest {
    @get:Rule val server = JobServerRule()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

    /** Leaves the screen for another app and comes back; gives the full-screen ad count after the return. */
    private fun returnTo(screen: Class<out Activity>, fullScreenAdShown: Int): Int {
        // These extras let every listed screen start: key_word and work_location for results, and
        // an int webPageLink for the summary.
        val intent = Intent(app, screen).putExtra("key_word", "x").putExtra("work_location", "").putExtra("webPageLink", 1)
        val controller = Robolectric.buildActivity(screen, intent).setup()
        idleMain()
        // Set after startup has settled, so only the return from another app changes the count.
        prefs.edit().putInt("fullScreenAdShown", fullScreenAdShown).commit()
        // Stopping and restarting the same activity is how Android shows a return from another
        // app.
        controller.pause().stop()
        controller.restart().resume()
        idleMain()
        return prefs.getInt("fullScreenAdShown", 0)
    }

    @Test
    fun comingBackFromAnotherAppShowsTheAppOpenAdWhenAllowed() {
        for (screen in listOf(MainActivity::class.java, SearchJobsWithoutAds::class.java, SearchResultsWithoutAds::class.java,
                              JobSummaryWithoutAds::class.java, JobInterviewTipsWithoutAds::class.java)) {
            // MyApplication records the shown ad as the other full-screen ads do.
            assertEquals(screen.simpleName, 1, returnTo(screen, 0))
            // Four full-screen ads already: no more.
            assertEquals(screen.simpleName, 4, returnTo(screen, 4))
        }
    }
}

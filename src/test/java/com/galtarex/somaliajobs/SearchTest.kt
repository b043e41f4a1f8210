/*
 * Tests the search forms and both results screens against canned replies from JobServerRule.
 * Search routes to SearchResults or SearchResultsWithoutAds depending on adShown in MyPrefs, and
 * rejects a form with both fields empty. The results screens query the server with the typed words
 * plus country_name, list each job, and open JobSummary with the job id. An empty reply gives a
 * no-results dialog whose wording depends on the screen and on whether its native ad is present.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule val server = JobServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Fills both fields and presses the button labelled Search, which clickIn finds by its text.
     */
    private fun search(form: Class<out Activity>, keyword: String, location: String): Activity {
        val activity = Robolectric.buildActivity(form).setup().get()
        activity.findViewById<EditText>(R.id.keyWordSearchText).setText(keyword)
        activity.findViewById<EditText>(R.id.locationSearchText).setText(location)
        clickIn(activity.window.decorView, "Search")
        return activity
    }

    @Test
    fun theFormAsksForInputThenOpensTheResultsWithWhatWasTyped() {
        for (form in listOf<Class<out Activity>>(SearchJobs::class.java, SearchJobsWithoutAds::class.java)) {
            val empty = search(form, "", "")
            assertTrue(dialogTexts().contains("Wrong Inputs"))
            assertNull(shadowOf(empty).nextStartedActivity)

            // A keyword alone is enough, and the empty location is passed on as an empty string,
            // not dropped.
            val started = shadowOf(search(form, "nurse", "")).nextStartedActivity
            assertEquals(SearchResults::class.java.name, started.component!!.className)
            assertEquals("nurse", started.getStringExtra("key_word"))
            assertEquals("", started.getStringExtra("work_location"))

            // adShown 3 switches routing to the screen without ads; it is reset to 0 below so that
            // the next form in the loop starts from the ads route again.
            app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("adShown", 3).commit()
            val withoutAds = shadowOf(search(form, "", "Hargeisa")).nextStartedActivity
            assertEquals(SearchResultsWithoutAds::class.java.name, withoutAds.component!!.className)
            assertEquals("Hargeisa", withoutAds.getStringExtra("work_location"))
            app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("adShown", 0).commit()
        }
    }

    private fun results(screen: Class<out Activity>): Activity {
        val intent = Intent(app, screen).putExtra("key_word", "cook").putExtra("work_location", "")
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun resultsListTheServersMatchesAndOpenTheSummary() {
        server.answer("get_all_searched_jobs_v2.php", jobs(job(4, "Cook", "Hotel", "http://cooks.example.org/x")))
        for (screen in listOf<Class<out Activity>>(SearchResults::class.java, SearchResultsWithoutAds::class.java)) {
            val activity = results(screen)
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView_Search_results)
            waitFor("the results") { list.childCount > 0 }
            assertEquals(listOf("Cook", "Hotel", "Town 4", "About 4 read more", "Full time", "$4", "Open", "cooks.example.org"),
                         texts(list.getChildAt(0)))
            // single() fails unless requests() returns exactly one request at this point.
            val asked = server.requests().single().requestUrl!!
            assertEquals(listOf("cook", "", "Somalia"), listOf("key_word", "work_location", "country_name").map { asked.queryParameter(it) })

            list.getChildAt(0).performClick()
            idleMain()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(JobSummary::class.java.name, started.component!!.className)
            // The job id 4 travels as an int extra under webPageLink.
            assertEquals(4, started.getIntExtra("webPageLink", 0))
        }
    }

    @Test
    fun noMatchGivesTheNoResultsDialog() {
        server.answer("get_all_searched_jobs_v2.php", jobs())
        results(SearchResults::class.java)
        // On the screen with ads, the dialog shows the stub native ad's word "Ad" above its
        // message.
        waitFor("the no-results dialog") { dialogTexts() == listOf("Ad", "No results for your search. Tap here to go back.") }
        results(SearchResultsWithoutAds::class.java)
        waitFor("the no-results dialog") { "No Results for your search. Type at least three first or last letters." in dialogTexts() }
        clickInDialog("Ok")

        // Its native ad not loaded (cleared as if the load had failed), the screen with ads says the same.
        server.answer("get_all_searched_jobs_v2.php", jobs(), delayMs = 1000)
        val noAd = results(SearchResults::class.java)
        // Runs work posted during setup, such as a stubbed ad load, first, so it cannot refill the
        // field after it is cleared.
        idleMain()
        SearchResults::class.java.getDeclaredField("adObj").apply { isAccessible = true }.set(noAd, null)
        waitFor("the plain no-results dialog") { "No Results for your search. Type at least three first or last letters." in dialogTexts() }
    }
}

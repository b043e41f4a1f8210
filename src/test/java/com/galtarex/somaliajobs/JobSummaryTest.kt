/*
 * Robolectric tests for both job summary screens, each opened with job id 12 and a site name. The
 * screen loads the job from the mock server and shows its fields with ^ turned into apostrophes.
 * Apply opens the browser, a refresh loads the job again, and a failed load shows the connection
 * dialog.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JobSummaryTest {
    @get:Rule val server = JobServerRule()
    private val screens = listOf<Class<out Activity>>(JobSummary::class.java, JobSummaryWithoutAds::class.java)

    private fun open(screen: Class<out Activity>): Activity {
        // webPageLink 12 becomes the _ID query checked below, and via_web names the site on the
        // apply button.
        val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra("webPageLink", 12).putExtra("via_web", "site.example.org")
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun showsTheJobAppliesOnItsSiteAndRefreshes() {
        // ^ in a field stands for an apostrophe on screen.
        server.answer("get_requested_job_v2.php", """{"success":1,"searchedResults":[{"job_name":"Chef^s Aide",
            "apply_job_link":"https://www.site.example.org/apply/12","job_agency":"Rayo^s Hotel","job_summary":"Cook for 40 guests."}]}""")
        for (screen in screens) {
            val activity = open(screen)
            val title = activity.findViewById<TextView>(R.id.job_title)
            waitFor("the job") { title.text.isNotEmpty() }
            assertEquals("Rayo's Hotel", activity.findViewById<TextView>(R.id.job_company_name).text.toString())
            assertEquals("Cook for 40 guests.", activity.findViewById<TextView>(R.id.job_summary).text.toString())
            // requests() drains, so each screen sees only its own request.
            assertEquals("/get_requested_job_v2.php?_ID=12", server.requests().single().path)
            assertEquals("Chef's Aide", title.text.toString())

            // The button text is Apply on followed by the via_web value.
            clickIn(activity.window.decorView, "Apply on site.example.org")
            val opened = shadowOf(activity).nextStartedActivity
            // Apply starts an ACTION_VIEW intent on the full link, not on the short site name.
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://www.site.example.org/apply/12", opened.dataString)

            (activity as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            waitFor("the reload") { server.requests().isNotEmpty() }
            // The spinner must stop once the reload has finished.
            waitFor("the spinner to stop") { !activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout_jobSummary).isRefreshing }
        }
    }

    @Test
    fun aFailureGivesTheConnectionDialog() {
        // A 503 with an empty body brings the connection dialog, whose message differs from the
        // list screens' HTTP error text.
        server.answer("get_requested_job_v2.php", "", code = 503)
        for (screen in screens) {
            open(screen)
            waitFor("the connection dialog") { "Please check your internet connection." in dialogTexts() }
            assertTrue(dialogTexts().containsAll(listOf("Connection Problem", "Retry", "Cancel")))
        }
    }
}

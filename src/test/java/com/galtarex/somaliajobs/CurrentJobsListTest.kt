/*
 * Robolectric tests for both current-jobs screens, run against the mock job server. They cover
 * rows and taps, the interstitial on a later tap, the error and offline dialogs, screens destroyed
 * mid-request, and the push-token upload. Each test queues answers with server.answer, opens a
 * screen, and waits with waitFor until the fetch running in the background is done. Only then does
 * it assert. server.requests drains what the server has recorded, so each call sees only the
 * requests made since the previous one.
 */
package com.galtarex.somaliajobs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.ImageView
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
class CurrentJobsListTest {
    @get:Rule val server = JobServerRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same preference file the screens read; the tests write adShown here to pick the path
     * with ads or without.
     */
    private val prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

    /**
     * setup runs create, start and resume, so the fetch in onCreate has started by the time this
     * returns.
     */
    private fun <T : Activity> open(screen: Class<T>): T = Robolectric.buildActivity(screen).setup().get()

    /**
     * Rows appear only once the background fetch returns, hence the wait.
     */
    private fun rows(activity: Activity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the job rows") { list.childCount > 0 }
        return list
    }

    @Test
    fun rowsShowEachJobAndAClickOpensItsSummary() {
        server.answer("get_all_jobs_v2.php", jobs(job(7, "Nurse^s Aide", "coastal Clinic", "https://www.coastal.example.org/jobs/7")))
        for ((screen, summary) in listOf(CurrentJobsList::class.java to JobSummary::class.java,
                                         CurrentJobsListWithoutAds::class.java to JobSummaryWithoutAds::class.java)) {
            // 0 for the screen with ads and 3 for the one without; with these values a tap opens
            // JobSummary and JobSummaryWithoutAds, as asserted below.
            prefs.edit().putInt("adShown", if (screen == CurrentJobsList::class.java) 0 else 3).commit()
            val activity = open(screen)
            val row = rows(activity).getChildAt(0)
            assertEquals(listOf("Nurse's Aide", "coastal Clinic", "Town 7", "About 7 read more", "Full time", "$7", "Open",
                                "coastal.example.org"), texts(row))
            assertEquals(R.drawable.c_x, shadowOf(row.findViewById<ImageView>(R.id.institute_image).drawable).createdFromResId)
            // requests() drained the previous pass, so each screen shows exactly one request.
            assertEquals("/get_all_jobs_v2.php?country_name=Somalia", server.requests().single().path)

            // A tap starts the matching summary with job id 7 and the short site name as extras.
            row.performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(summary.name, started.component!!.className)
            assertEquals(7, started.getIntExtra("webPageLink", 0))
            assertEquals("coastal.example.org", started.getStringExtra("via_web"))
        }
    }

    @Test
    fun theInterstitialComesOnTheSecondClick() {
        server.answer("get_all_jobs_v2.php", jobs(job(1, "Driver", "Aid"), job(2, "Cook", "Bank")))
        val activity = open(CurrentJobsList::class.java)
        val list = rows(activity)
        // The first tap opens the summary at once and records no full-screen ad.
        list.getChildAt(0).performClick()
        assertEquals(0, prefs.getInt("fullScreenAdShown", 0))
        assertEquals(JobSummary::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        list.getChildAt(1).performClick()
        // The summary opens once the ad is dismissed, and the ad is recorded.
        idleMain()
        assertEquals(3, prefs.getInt("fullScreenAdShown", 0))
        assertEquals(2, shadowOf(activity).nextStartedActivity.getIntExtra("webPageLink", 0))
    }

    @Test
    fun aServerErrorOffersRetryAndNoNetworkAsksForAConnection() {
        for (screen in listOf(CurrentJobsList::class.java, CurrentJobsListWithoutAds::class.java)) {
            // HTTP 500 reaches the failed-response branch, not the exception branch.
            server.answer("get_all_jobs_v2.php", "{}", code = 500)
            val activity = open(screen)
            waitFor("the error dialog") { "Failed to load data. Error: 500" in dialogTexts() }
            assertTrue(dialogTexts().containsAll(listOf("Connection Problem", "Retry", "Cancel")))

            // The answer is replaced before Retry, so the second fetch returns a job.
            server.answer("get_all_jobs_v2.php", jobs(job(3, "Cook", "Hotel")))
            clickInDialog("Retry")
            assertEquals("Cook", texts(rows(activity).getChildAt(0)).first())
        }
        // Drains the requests from the loop above, so the final check counts only what was sent
        // offline.
        server.requests()
        // With a null active network isNetworkConnected is false, so the dialog opens and no
        // request is sent.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        for (screen in listOf(CurrentJobsList::class.java, CurrentJobsListWithoutAds::class.java)) {
            open(screen)
            assertTrue(dialogTexts().containsAll(listOf("Connection Problem", "Retry", "Cancel")))
        }
        assertEquals(emptyList<Any>(), server.requests())
    }

    @Test
    fun aScreenLeftWhileItsRequestRunsShowsNothingAfterwards() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        for (endpoint in listOf("get_all_jobs_v2.php", "get_all_searched_jobs_v2.php", "get_requested_job_v2.php")) {
            // Every endpoint answers 500 one second late, after the screens below have been
            // destroyed.
            server.answer(endpoint, "{}", code = 500, delayMs = 1000)
        }
        for (screen in listOf(CurrentJobsList::class.java, CurrentJobsListWithoutAds::class.java, SearchResults::class.java,
                              SearchResultsWithoutAds::class.java, JobSummary::class.java, JobSummaryWithoutAds::class.java)) {
            // One intent carries the extras for every screen type: key_word and work_location for
            // the search screens, webPageLink for the summaries.
            val intent = Intent(app, screen).putExtra("key_word", "cook").putExtra("work_location", "").putExtra("webPageLink", 12)
            Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy()
        }
        // The answers come after a second; give them time to reach the screens that are gone.
        val end = System.currentTimeMillis() + 2500
        while (System.currentTimeMillis() < end) {
            idleMain()
            Thread.sleep(20)
        }
        // A destroyed screen must not open an error dialog.
        assertNull(latestDialog())
    }

    @Test
    fun thePushTokenIsSentOnceThenUpdated() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        server.answer("get_all_jobs_v2.php", jobs())
        server.answer("send_fcm_token_v2.php", """{"success":1,"message":"Token saved."}""")
        server.answer("update_fcm_token_v2.php", """{"success":1,"message":"Token updated."}""")
        val tokens = app.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE)

        open(CurrentJobsList::class.java)
        // The token is stored only after the server replies success 1, so a stored value shows the
        // send has finished.
        waitFor("the stored token") { tokens.getString("fcm_token", "") != "" }
        val token = tokens.getString("fcm_token", "")!!
        val sent = server.requests().single { it.path!!.startsWith("/send_fcm_token_v2.php") }.requestUrl!!
        assertEquals(token, sent.queryParameter("fcm_token"))
        assertEquals("Somalia", sent.queryParameter("country_name"))

        // The second open finds the stored token and must send it as old_token in an update.
        open(CurrentJobsList::class.java)
        waitFor("the update") { server.requests().any { it.path!!.startsWith("/update_fcm_token_v2.php") && it.requestUrl!!.queryParameter("old_token") == token } }
    }
}

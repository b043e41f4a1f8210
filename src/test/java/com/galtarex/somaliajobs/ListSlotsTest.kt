/*
 * Robolectric tests of row layout in the job lists and search results. They check where banner
 * slots sit among the jobs, that each inline ad loads, the no-post dialog, and rows whose agency
 * is empty. list opens a screen with search extras and waits for rows. row scrolls to a position
 * and returns its bound view, and shown reduces a row to its title or to banner.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListSlotsTest {
    @get:Rule val server = JobServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Jobs are numbered from 1, so manyJobs(3) gives Job 1 to Job 3.
     */
    private fun manyJobs(count: Int) = jobs(*Array(count) { job(it + 1, "Job ${it + 1}", "Agency") })

    private fun list(screen: Class<out Activity>, id: Int): RecyclerView {
        val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_word", "j").putExtra("work_location", "")
        val list = Robolectric.buildActivity(screen, intent).setup().get().findViewById<RecyclerView>(id)
        waitFor("the list") { list.childCount > 0 }
        return list
    }

    private fun row(list: RecyclerView, position: Int): android.view.View {
        // RecyclerView binds only the rows near the visible area, so the row is scrolled into view
        // and the main looper idled before its holder is looked up.
        list.scrollToPosition(position)
        idleMain()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** What the row at a position shows: a job's title, or "banner" for an ad slot. */
    private fun shown(list: RecyclerView, position: Int): String {
        val row = row(list, position)
        // An ad slot is a group whose only child is an AdView.
        return if (row is ViewGroup && row.childCount == 1 && row.getChildAt(0) is AdView) "banner" else texts(row).first()
    }

    @Test
    fun everyJobShowsAndEveryAdStandsInItsOwnSlot() {
        server.answer("get_all_jobs_v2.php", manyJobs(30))
        server.answer("get_all_searched_jobs_v2.php", manyJobs(20))
        // CurrentJobsList holds its ads at 11 and 23, SearchResults at 8; the screens without ads none.
        val expected = mapOf(
            list(CurrentJobsList::class.java, R.id.recyclerView) to mapOf(8 to "Job 9", 11 to "banner", 16 to "Job 16", 23 to "banner", 24 to "Job 23"),
            list(CurrentJobsListWithoutAds::class.java, R.id.recyclerView) to mapOf(8 to "Job 9", 11 to "Job 12", 16 to "Job 17"),
            list(SearchResults::class.java, R.id.recyclerView_Search_results) to mapOf(7 to "Job 8", 8 to "banner", 16 to "Job 16"),
            list(SearchResultsWithoutAds::class.java, R.id.recyclerView_Search_results) to mapOf(8 to "Job 9", 16 to "Job 17"))
        // Each ad slot before a position moves the jobs down by one. With ads at 11 and 23,
        // position 16 has one ad before it and shows Job 16, and position 24 has two and shows Job
        // 23. A list without ads shows Job p+1 at position p.
        for ((list, rows) in expected) {
            for ((position, text) in rows) assertEquals(text, shown(list, position))
        }
    }

    @Test
    fun theCurrentJobsListLoadsEachOfItsInlineAds() {
        server.answer("get_all_jobs_v2.php", manyJobs(30))
        val list = list(CurrentJobsList::class.java, R.id.recyclerView)
        for (position in listOf(11, 23)) {
            // Both inline AdViews must have loaded; here that shows as the text Ad.
            assertEquals("Ad", ((row(list, position) as ViewGroup).getChildAt(0) as AdView).text.toString())
        }
    }

    @Test
    fun anEmptyListSaysThereIsNoPostYet() {
        server.answer("get_all_jobs_v2.php", jobs())
        for (screen in listOf(CurrentJobsList::class.java, CurrentJobsListWithoutAds::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            waitFor("the no-post dialog") { "There are no job posts for Somalia yet. Please come back later." in dialogTexts() }
            assertTrue(dialogTexts().containsAll(listOf("Exit", "Cancel")))
            // The spinner stops even when there are no posts.
            assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
            // Cancel only closes the dialog; the screen stays open.
            clickInDialog("Cancel")
            assertEquals(emptyList<String>(), dialogTexts())
            assertFalse(activity.isFinishing)
        }

        // Started offline, Retry once the network is back finds no post either.
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The online network info is kept so it can be put back after the offline start.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        Robolectric.buildActivity(CurrentJobsList::class.java).setup()
        network.setActiveNetworkInfo(online)
        // Retry runs the fetch again, which now passes the network check.
        clickInDialog("Retry")
        waitFor("the no-post dialog") { "There are no job posts for Somalia yet. Please come back later." in dialogTexts() }
    }

    @Test
    fun aJobWithoutAnAgencyStillShowsItsRow() {
        server.answer("get_all_jobs_v2.php", jobs(job(1, "Guard", "")))
        server.answer("get_all_searched_jobs_v2.php", jobs(job(1, "Guard", "")))
        for ((screen, id) in listOf(CurrentJobsList::class.java to R.id.recyclerView, CurrentJobsListWithoutAds::class.java to R.id.recyclerView,
                                    SearchResults::class.java to R.id.recyclerView_Search_results,
                                    SearchResultsWithoutAds::class.java to R.id.recyclerView_Search_results)) {
            // The second text is the empty agency.
            assertEquals(listOf("Guard", ""), texts(list(screen, id).getChildAt(0)).take(2))
        }
    }
}

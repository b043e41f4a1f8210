/*
 * Tests the tips screens and the web page viewer. Scrolling JobInterviewTips to the bottom opens a
 * dialog offering a rewarded ad. Declining keeps the CV button hidden, while accepting shows it,
 * and the button then opens TipsToWriteCv. The remaining tests check that the text and banner
 * content are present, and that links followed in WebpageViewLoader load in its own WebView.
 */
package com.galtarex.somaliajobs

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TipsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Fails early if the tips did not scroll, since the offer dialog depends on reaching the
     * bottom.
     */
    private fun scrolledToTheBottom(): JobInterviewTips {
        val activity = Robolectric.buildActivity(JobInterviewTips::class.java).setup().get()
        val tips = activity.findViewById<ScrollView>(R.id.job_interview_tips)
        tips.fullScroll(View.FOCUS_DOWN)
        idleMain()
        assertTrue(tips.scrollY > 0)
        return activity
    }

    @Test
    fun interviewTipsOfferTheRewardedAdThatUnlocksTheCvTips() {
        val declined = scrolledToTheBottom()
        assertEquals(listOf("CV tips....", "Watch a short video to unlock tips to write your CV.", "NO thanks", "OK"), dialogTexts())
        clickInDialog("NO thanks")
        assertEquals(View.GONE, declined.findViewById<Button>(R.id.write_cv_button).visibility)

        // Clearing ad_show_time lets this second screen make the offer again.
        app.getSharedPreferences("ad_show_time", 0).edit().clear().commit()
        val rewarded = scrolledToTheBottom()
        // clickInDialog idles the looper, so the stubbed ad's posted show, reward and dismiss have
        // all run before the button is checked.
        clickInDialog("OK")
        val writeCv = rewarded.findViewById<Button>(R.id.write_cv_button)
        assertEquals(View.VISIBLE, writeCv.visibility)
        writeCv.performClick()
        assertEquals(TipsToWriteCv::class.java.name, shadowOf(rewarded).nextStartedActivity.component!!.className)
    }

    @Test
    fun tipsScreensShowTheirTips() {
        val interview = Robolectric.buildActivity(JobInterviewTipsWithoutAds::class.java).setup().get()
        assertTrue(texts(interview.window.decorView).containsAll(listOf("Job Interview Tips", app.getString(R.string.during_inter))))

        val cv = Robolectric.buildActivity(TipsToWriteCv::class.java).setup().get()
        // The stub banner only fills in a task posted to the main looper, so it stays blank until
        // this idle.
        idleMain()
        val shown = texts(cv.window.decorView)
        assertEquals("Ad", texts(cv.findViewById<RelativeLayout>(R.id.gAd_placement_banner_cv)).single())
        // Looks up write_cv_tips_0 to write_cv_tips_9 by field name through reflection on
        // R.string.
        assertTrue(shown.containsAll((0..9).map { app.getString(R.string::class.java.getField("write_cv_tips_$it").getInt(null)) }))
    }

    @Test
    fun theWebPageViewerLoadsThePageAndKeepsLinksInside() {
        val intent = Intent(app, WebpageViewLoader::class.java).putExtra("webPageLink", "https://jobs.example.org/")
        // Asserts that the manifest declares exactly one activity for this intent.
        assertEquals(1, app.packageManager.queryIntentActivities(intent, 0).size)
        val page = Robolectric.buildActivity(WebpageViewLoader::class.java, intent).setup().get().findViewById<WebView>(R.id.webView)
        assertEquals("https://jobs.example.org/", shadowOf(page).lastLoadedUrl)

        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://jobs.example.org/apply")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // True means the WebView client took the link itself, and the next assertion shows that it
        // loaded the link in the same view.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link))
        assertEquals("https://jobs.example.org/apply", shadowOf(page).lastLoadedUrl)
    }
}

/*
 * Robolectric tests of the home screen. They cover the app open ad at launch, which screen each
 * button opens for a given adShown value, the exit dialog on back, and the reminder alarm once
 * notifications are allowed. launch builds MainActivity and idles the main looper, so the app open
 * ad has finished before any assertion.
 */
package com.galtarex.somaliajobs

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        return activity
    }

    @Test
    fun launchShowsTheAppOpenAdThenTheHomeButtons() {
        val activity = launch()
        assertEquals(listOf("View Current Jobs", "Search Jobs", "Job Interview Tips"), composeTexts(activity))
        // The app open ad was shown and dismissed on the way to the home screen.
        assertEquals(7, prefs.getInt("mainActivity_open", 0))
        // MyApplication stores 1 under fullScreenAdShown when an app open ad shows.
        assertEquals(1, prefs.getInt("fullScreenAdShown", 0))
    }

    private fun opened(adShown: Int, button: String): String {
        val activity = launch()
        // Written after launch and before the click, so the button sees this value.
        prefs.edit().putInt("adShown", adShown).commit()
        clickText(activity, button)
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun homeButtonsOpenTheirScreensWithAdsWhenAllowed() {
        // adShown 0 and 2 lead to the screens with ads.
        assertEquals(CurrentJobsList::class.java.name, opened(0, "View Current Jobs"))
        assertEquals(SearchJobs::class.java.name, opened(2, "Search Jobs"))
        assertEquals(JobInterviewTips::class.java.name, opened(0, "Job Interview Tips"))
    }

    @Test
    fun homeButtonsOpenTheScreensWithoutAdsOtherwise() {
        // adShown 3 leads to the screens without ads.
        assertEquals(CurrentJobsListWithoutAds::class.java.name, opened(3, "View Current Jobs"))
        assertEquals(SearchJobsWithoutAds::class.java.name, opened(3, "Search Jobs"))
        // Right after the launch's app open ad, ads wait 24 seconds.
        assertEquals(JobInterviewTipsWithoutAds::class.java.name, opened(1, "Job Interview Tips"))
    }

    @Test
    fun backOnHomeAsksBeforeLeavingWhenAdsAreAllowed() {
        val activity = launch()
        prefs.edit().putInt("adShown", 2).commit()
        activity.onBackPressedDispatcher.onBackPressed()
        // When ads are allowed, back opens a leave dialog with an ad between its message and its
        // buttons.
        assertEquals(listOf("Do you want to leave Somalia Jobs?", "Ad", "Cancel", "Exit"), dialogTexts())
        clickInDialog("Cancel")
        assertFalse(activity.isFinishing)
        assertEquals(emptyList<String>(), dialogTexts())

        activity.onBackPressedDispatcher.onBackPressed()
        clickInDialog("Exit")
        assertTrue(activity.isFinishing)

        // Without ads the exit dialog is never shown: back just closes.
        val other = launch()
        prefs.edit().putInt("adShown", 3).commit()
        other.onBackPressedDispatcher.onBackPressed()
        assertTrue(other.isFinishing)
        assertEquals(emptyList<String>(), dialogTexts())
    }

    @Test
    fun withNotificationsAllowedTheReminderAlarmIsSetOneIntervalAhead() {
        val app = RuntimeEnvironment.getApplication()
        val asked = launch()
        // Without the permission, the first launch asks for POST_NOTIFICATIONS and schedules no
        // alarm.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(asked).lastRequestedPermission.requestedPermissions.toList())
        assertNull(shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The launch is timed before and after, so last_open_time and the alarm's start can be
        // checked against that span.
        val before = System.currentTimeMillis()
        launch()
        val after = System.currentTimeMillis()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertTrue(prefs.getLong("last_open_time", 0) in before..after)
        // The first trigger comes one alarmInterval after launch, the alarm then repeats at that
        // interval, and it is aimed at AppUsageAlarmReceiver.
        assertTrue(alarm.triggerAtTime - GeneralUtility.alarmInterval in before..after)
        assertEquals(GeneralUtility.alarmInterval, alarm.interval)
        assertEquals(AppUsageAlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }
}

/*
 * Robolectric tests that drive AppUsageAlarmReceiver and FirebaseMessageReceiver directly and
 * check two things: which notifications Android holds and which paths reached the JobServerRule
 * server. Each test first checks that the manifest routes the broadcast or messaging intent to the
 * receiver under test, so a wrong manifest entry fails before any behaviour is checked. The FCM
 * token in permission_prefs and last_open_time in MyPrefs are the inputs both receivers read.
 * Every expected request carries country_name=Somalia as well as the token.
 */
package com.galtarex.somaliajobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    @get:Rule val server = JobServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /** Title and text of each posted notification. */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString(Notification.EXTRA_TITLE) to it.extras.getString(Notification.EXTRA_TEXT) }

    /**
     * Polls the server, adding the paths that requests() returns on each pass, until at least
     * count are collected or waitFor times out after ten seconds.
     */
    private fun serverCalls(count: Int): List<String> {
        val calls = mutableListOf<String>()
        waitFor("$count server calls") { calls += server.requests().map { it.path!! }; calls.size >= count }
        return calls
    }

    @Test
    fun theReminderAlarmBootAndBatteryLow() {
        server.answer("alarm_response_v2.php", """{"success":1,"message":"Alarm response recorded."}""")
        // The receivers read this stored token, which is why fcm_token=t1 appears in the expected
        // request.
        app.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE).edit().putString("fcm_token", "t1").commit()
        val prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

        // An app opened just now is within the reminder interval, so the plain alarm intent here
        // posts no reminder.
        prefs.edit().putLong("last_open_time", System.currentTimeMillis()).commit()
        AppUsageAlarmReceiver().onReceive(app, Intent(app, AppUsageAlarmReceiver::class.java))
        for (action in listOf(Intent.ACTION_BATTERY_LOW, Intent.ACTION_BOOT_COMPLETED)) {
            val broadcast = Intent(action).setPackage(app.packageName)
            // single() fails unless exactly one receiver in the manifest takes the broadcast, and
            // it must be this one.
            assertEquals(AppUsageAlarmReceiver::class.java.name, app.packageManager.queryBroadcastReceivers(broadcast, 0).single().activityInfo.name)
            AppUsageAlarmReceiver().onReceive(app, broadcast)
        }
        // Only the boot calls the server; only the battery posts a notification.
        assertEquals(listOf("/alarm_response_v2.php?fcm_token=t1&country_name=Somalia"), serverCalls(1))
        assertEquals(listOf("Battery Low" to "Your battery is running low. Please charge your device."), notifications())

        // Moves the last open back by one millisecond more than alarmInterval, so the same alarm
        // intent now counts as overdue.
        prefs.edit().putLong("last_open_time", System.currentTimeMillis() - GeneralUtility.alarmInterval - 1).commit()
        AppUsageAlarmReceiver().onReceive(app, Intent(app, AppUsageAlarmReceiver::class.java))
        assertEquals(listOf("/alarm_response_v2.php?fcm_token=t1&country_name=Somalia"), serverCalls(1))
        // The reminder is checked with first() because the battery notification posted earlier is
        // still listed.
        assertEquals("Somalia Job Portal!" to "Exciting Opportunities Await!", notifications().first())
    }

    /**
     * Packs the pairs as string extras of an FCM messaging intent, checks that the manifest sends
     * it to FirebaseMessageReceiver alone, then creates that service and starts it with the
     * intent.
     */
    private fun deliver(vararg values: Pair<String, String>) {
        val message = Bundle().apply { values.forEach { (key, value) -> putString(key, value) } }
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName).putExtras(message)
        assertEquals(FirebaseMessageReceiver::class.java.name, app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name)
        Robolectric.buildService(FirebaseMessageReceiver::class.java, event).create().startCommand(0, 1)
    }

    @Test
    fun pushMessagesAndNewTokens() {
        // A message with neither a title nor a body posts nothing.
        deliver("job" to "7")
        assertEquals(emptyList<Any>(), notifications())
        deliver(RemoteMessage.TITLE to "New jobs", RemoteMessage.BODY to "Ten new posts today")
        assertEquals(listOf("New jobs" to "Ten new posts today"), notifications())
        // With no body, the receiver fills in its own default text.
        deliver(RemoteMessage.TITLE to "Deadlines")
        assertEquals(listOf("Deadlines" to "Check out the latest job postings!"), notifications())

        server.answer("send_fcm_token_v2.php", """{"success":1,"message":"Token saved."}""")
        // onNewToken is called on a created service, with no intent.
        Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get().onNewToken("t2")
        assertEquals(listOf("/send_fcm_token_v2.php?fcm_token=t2&country_name=Somalia"), serverCalls(1))
        // Polled rather than read once, because the stored token need not be there yet when the
        // request is seen.
        waitFor("the stored token") { app.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE).getString("fcm_token", "") == "t2" }
    }
}

/*
 * Turns incoming broadcasts into local notifications and server reports. A low-battery broadcast
 * posts a battery notice and returns. Boot completion sends a report through TokenManager with the
 * base URL from GeneralUtility and returns. Any other action, including a null intent, falls
 * through to an inactivity check that may post a reminder opening MainActivity and send the same
 * report.
 */
package com.galtarex.somaliajobs

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat

class AppUsageAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_BATTERY_LOW -> {
                sendBatteryLowNotification(context)
                return
            }
            Intent.ACTION_BOOT_COMPLETED -> {
                val baseUrl = GeneralUtility.getBaseUrl(context)
                TokenManager.sendAlarmResponseToServer(context, baseUrl)
                return
            }
            else -> {
                // Do nothing, continue to checking for last open time
            }
        }

        val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        // With no stored value, the default of 0 makes the elapsed time equal to the whole epoch
        // time, so the reminder fires on the first check unless alarmInterval is larger than that.
        val lastOpenTime = sharedPreferences.getLong("last_open_time", 0)

        val currentTime = System.currentTimeMillis()
        val baseUrl = GeneralUtility.getBaseUrl(context)
        val alarmIntervalMillis = GeneralUtility.alarmInterval

        // Check if the app wasn't opened within the alarm interval
        if (currentTime - lastOpenTime > alarmIntervalMillis) {
            // For example, with an interval of 86,400,000 ms, a last open 90,000,000 ms ago
            // triggers the reminder and the report, while a last open 80,000,000 ms ago does
            // nothing.
            sendNotification(context)
            TokenManager.sendAlarmResponseToServer(context, baseUrl)
        }
    }

    private fun sendNotification(context: Context) {
        val intent = Intent(context, MainActivity::class.java).apply {
            // Using CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead
            // of stacking a new copy on top of it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and
        // FLAG_UPDATE_CURRENT makes the pending intent for request code 0 take the new intent's
        // extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Use a dynamic channel ID based on the country name
        val channelId = "app_usage_channel_${GeneralUtility.getCountryNameLowerCase(context)}"
        val channelName = "${GeneralUtility.getCountryNameCapitalized(context)} Jobs Notification"

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        // Creating a channel that already exists does not duplicate it, so running this on every
        // reminder is harmless.
        notificationManager.createNotificationChannel(channel)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.country_flag)
            .setContentTitle("${GeneralUtility.getCountryNameCapitalized(context)} Job Portal!")
            .setContentText("Exciting Opportunities Await!")
            .setStyle(NotificationCompat.BigTextStyle().bigText("🚀 Exciting Opportunities Await!\n\nIt's been a while! New jobs have been posted, and some deadlines are approaching fast ⏳. Don't miss out on your next career move – check the latest openings now before it's too late! 🎯"))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // The fixed id 1 means each new reminder replaces the previous one instead of stacking.
        notificationManager.notify(1, builder.build())
    }

    private fun sendBatteryLowNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "battery_low_channel"
        val notificationChannel = NotificationChannel(channelId, "Battery Low Notification", NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(notificationChannel)

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.country_flag)
            .setContentTitle("Battery Low")
            .setContentText("Your battery is running low. Please charge your device.")
            .setAutoCancel(true)
            .build()

        // Id 2 keeps the battery notice separate from the reminder, which uses id 1.
        notificationManager.notify(2, notification)
    }
}

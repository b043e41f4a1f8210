/*
 * Handles Firebase Cloud Messaging callbacks. onCreate derives the backend URL and a per-country
 * notification channel id and name, onNewToken forwards refreshed tokens to the server with that
 * URL, and onMessageReceived turns a notification payload into a system notification that opens
 * MainActivity. The lateinit fields are set in onCreate, which the service lifecycle runs before
 * the other callbacks.
 */
package com.galtarex.somaliajobs

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseMessageReceiver : FirebaseMessagingService() {
    private lateinit var baseUrl: String

    private lateinit var channelId: String
    private lateinit var channelName: String
    private lateinit var countryName: String

    override fun onCreate() {
        super.onCreate()

        baseUrl = GeneralUtility.getBaseUrl(applicationContext)
        countryName = GeneralUtility.getCountryNameLowerCase(applicationContext)
        // The channel id and name depend on the country, so builds for different countries post to
        // separate channels.
        channelId = "notification_channel_" + countryName
        channelName = GeneralUtility.getCountryNameCapitalized(applicationContext) + " Jobs Notification Channel"

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        TokenManager.sendTokenToServer(applicationContext, token, baseUrl)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only messages that carry a notification payload are shown; data-only messages produce
        // nothing here.
        remoteMessage.notification?.let {
            val title = it.title ?: countryName + " Jobs"
            val description =
                it.body ?: "Check out the latest job postings!"
            showNotification(title, description)
        }
    }

    private fun showNotification(title: String, message: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        // Marks the launch intent with NotificationReceived = 1 for the opened activity to read.
        intent.putExtra("NotificationReceived", 1);

        // With FLAG_ONE_SHOT the pending intent can be sent only once, and FLAG_IMMUTABLE keeps
        // its extras fixed.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )


        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.country_flag)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle())
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent) // Set the intent here
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)


        // This later setStyle call replaces the BigTextStyle set above, so the built notification
        // carries DecoratedCustomViewStyle.
        run {
            notificationBuilder
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Create Notification Channel
        val notificationChannel =
            NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH
            )

        // Creating a channel whose id already exists does not make a duplicate, so calling this on
        // every message still leaves one channel.
        notificationManager.createNotificationChannel(notificationChannel)

        // Because the id is always 0, each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * Inflates R.layout.notification and fills its title, message and icon views.
     */
    private fun getCustomDesign(title: String, message: String): RemoteViews {
        val remoteView = RemoteViews(
            packageName,
            R.layout.notification
        )

        remoteView.setTextViewText(R.id.title, title)
        remoteView.setTextViewText(R.id.message, message)
        remoteView.setImageViewResource(R.id.icon, R.drawable.somaliajobs_notification)
        return remoteView
    }
}

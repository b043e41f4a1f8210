/*
 * Runs the app's launch screen: it shows a splash layout, loads an app open ad and shows it as
 * soon as it arrives, then swaps to the Compose home screen when the ad is dismissed, fails to
 * show or fails to load. The lifecycle callbacks keep integer flags in the "MyPrefs" preferences,
 * and onRestart and onResume read them to decide whether returning here may show an app open ad
 * through MyApplication. It also asks for the notification permission on Android 13 and later;
 * once granted, it records the open time and schedules a repeating alarm that broadcasts to
 * AppUsageAlarmReceiver. A native ad is loaded into an exit dialog, which the back button shows
 * instead of finishing once that ad has arrived and ads are allowed. The home buttons open either
 * the ad version or the ad-free version of each screen.
 */
package com.galtarex.somaliajobs

import android.Manifest
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.FirebaseApp
import kotlin.properties.Delegates

class MainActivity : ComponentActivity() {

    /**
     * Assigned only in onRestart, and a notNull delegate throws if read before that. onResume
     * reads it only when the stored state is 1, and the state is 3 right after onCreate, so the &&
     * stops before reaching it on a first resume.
     */
    private var mLaunchFromMainActivityTransition by Delegates.notNull<Int>()
    /**
     * Non-null only after the exit dialog's native ad has loaded. The back handler uses it to
     * choose between showing the dialog and finishing.
     */
    private var adObj: NativeAd? = null
    private lateinit var alertDialog: AlertDialog
    internal var appOpenAd: AppOpenAd? = null

    /**
     * Set by the load callback and cleared on load or show failure. The delayed task in onCreate
     * checks it to decide whether to record ad metrics.
     */
    private var isAdLoaded: Boolean = false
    /**
     * Lazy, so the unit id is looked up on first use in loadAppOpenAd rather than while the
     * activity is being constructed.
     */
    private val adUnitId: String by lazy { AdsUnitsUtility.mAdAppOpen(this) }


    private val splashTimeout = 2000L // Timeout in milliseconds (2 seconds)


    private var isRealResume = true
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. A denial does nothing, so no open time is stored and no alarm
     * is set.
     */
    private val requestNotificationPermissionLauncher: ActivityResultLauncher<String> =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    onNotificationPermissionGranted()
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
        // These keys are reset on every creation, so flags left by an earlier run do not carry
        // into this one.
        editor.putInt("mainActivity_open", 1)
        editor.putInt("currentJobList_open", 0)
        editor.putInt("searchJobs_open", 0)
        editor.putInt("jobInterviewTips_open", 0)
        editor.putInt("backToMainActivity_transition", 0)


        // initializing user state, so as to manage transition changes in onResume
        editor.putInt("mainActivity_open_state", 3)
        editor.apply()
        // Every outcome of the load ends in proceedToMainContent, so the splash layout stays up
        // only until the ad is shown, fails or is dismissed.
        loadAppOpenAd()
        // This runs once, 2 seconds after onCreate, whether or not the app open ad has finished
        // showing. If the ad loaded in time and did not fail to show, it writes the same keys and
        // values as saveAdDisplayMetrics.
        Handler(Looper.getMainLooper()).postDelayed({
                                                        // After the splash timeout, record the metrics if an ad was loaded
                                                        if (isAdLoaded) {
                                                            // If the load takes longer than 2 seconds,
                                                            // isAdLoaded is still false here and nothing is
                                                            // written. saveAdDisplayMetrics still records the
                                                            // same values when the ad is later dismissed.
                                                            val editor =
                                                                    getSharedPreferences(
                                                                            "MyPrefs",
                                                                            Context.MODE_PRIVATE
                                                                    )
                                                                            .edit()
                                                            editor.putInt("adShown", 1)
                                                            editor.putLong(
                                                                    "timeWhenAdShown",
                                                                    System.currentTimeMillis()
                                                            )
                                                            editor.putInt("mainActivity_open", 7)
                                                            editor.putInt("fullScreenAdShown", 1)
                                                            editor.putLong(
                                                                    "timeWhenFullScreenAdShown",
                                                                    System.currentTimeMillis()
                                                            )
                                                            editor.apply()

                                                        }
                                                    },
                splashTimeout)


        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears this app's notifications whenever the app is launched; onResume does the same on
        // every return.
        notificationManager.cancelAll()

        // Initialize Firebase
        FirebaseApp.initializeApp(this)
        // Called early so the native ad request starts during the splash and has time to fill the
        // dialog before the user presses back.
        createExitDialog()


        // notification permission granting :
        checkNotificationPermission()


        // The callback is enabled from the start, so back always goes through this decision
        // instead of the default finish.
        onBackPressedDispatcher.addCallback(this,
                                            object : OnBackPressedCallback(true /* enabled by default */) {
                                                override fun handleOnBackPressed() {
                                                    if (ContentTypeToShow.isOkayToShowAdsContent(this@MainActivity)) {
                                                        if (adObj != null) {
                                                            alertDialog.show()
                                                        } else {
                                                            finish()
                                                        }
                                                    } else {
                                                        finish()
                                                    }
                                                }
                                            })
    }

    /**
     * Replaces the splash layout with Compose content. Each of the three app open ad callbacks
     * calls it, so the home screen appears exactly once per load attempt.
     */
    internal fun proceedToMainContent() {
        setContent { MainActivityScreen() }
    }

    // Builds the exit confirmation dialog, which shows its buttons once a native ad is loaded
    private fun createExitDialog() {
        val mContext: Context = this
        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
        val inflater: LayoutInflater = layoutInflater
        // The buttons stay hidden until a native ad fills the template, so the dialog never offers
        // exit or cancel without the ad.
        val dialogView = inflater.inflate(R.layout.exit_app_dialogue_with_nativead, null)
        val exitMessage =
                mContext.getString(R.string.app_exit_message, mContext.getString(R.string.mCountry))
        val txtQuestion: TextView = dialogView.findViewById(R.id.txtQuestion_app_exit)
        txtQuestion.text = exitMessage
        val exitButton: TextView = dialogView.findViewById(R.id.ans_exit)
        val cancelButton: TextView = dialogView.findViewById(R.id.ans_cancel)
        exitButton.visibility = View.GONE
        cancelButton.visibility = View.GONE

        val colorDrawable = ColorDrawable()
        val adLoader = com.google.android.gms.ads.AdLoader.Builder(mContext,
                                                                   AdsUnitsUtility.mAdExitNativeAds(
                                                                           mContext))
                .forNativeAd { ad: NativeAd ->
                    val styles =
                            NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build()
                    val template: TemplateView = dialogView.findViewById(R.id.exit_app_native_ad_placement)
                    template.setStyles(styles)
                    template.setNativeAd(ad)
                    template.visibility = View.VISIBLE
                    exitButton.visibility = View.VISIBLE
                    cancelButton.visibility = View.VISIBLE
                    adObj = ad
                    // The ad can arrive after the activity is destroyed, when onDestroy has
                    // already run with adObj still null; destroying it here releases it instead.
                    if (isDestroyed) ad.destroy()
                }
                .build()
        adLoader.loadAd(AdRequest.Builder().build())
        builder.setView(dialogView)
        // Create the AlertDialog
        alertDialog = builder.create()
        // Not cancelable, so the dialog closes only through the exit or cancel buttons.
        alertDialog.setCancelable(false)
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        exitButton.setOnClickListener {
            val editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
            // Leaving through this dialog counts as a full-screen ad view, with the same key and
            // timestamp that the app open ad writes.
            editor.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
            editor.putInt("fullScreenAdShown", 1)
            editor.apply()
            alertDialog.dismiss()
            // finishAffinity closes every activity in this task, not only this one.
            finishAffinity()
        }
        cancelButton.setOnClickListener { alertDialog.dismiss() }

    }

    /**
     * Reached only from onNotificationPermissionGranted, so last_open_time is not updated while
     * notification permission is missing.
     */
    private fun trackAppOpenTime() {
        val prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putLong("last_open_time", System.currentTimeMillis())
        editor.apply()
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so every
     * call replaces the existing alarm rather than adding another. Each launch with permission
     * therefore restarts the interval from the current time.
     */
    private fun scheduleAlarm() {
        val prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, AppUsageAlarmReceiver::class.java)
        val pendingIntent =
                PendingIntent.getBroadcast(this,
                                           0,
                                           intent,
                                           PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val interval = GeneralUtility.alarmInterval
        // The first alarm fires one interval from now and then repeats at the same interval. With
        // an interval of 259,200,000 ms, it first fires 72 hours after scheduling.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + interval,
                interval,
                pendingIntent
        )
        val editor = prefs.edit()
        // Written after scheduling, but not read anywhere in this activity.
        editor.putBoolean("is_alarm_set", true)
        editor.apply()
    }

    private fun checkNotificationPermission() {
        // Before Android 13, POST_NOTIFICATIONS is not a runtime permission, so those devices go
        // straight to the granted path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                                                  Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The rationale is true after an earlier denial; in that case the user sees the
                // explanation first, and Allow then launches the same request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                                        Manifest.permission.POST_NOTIFICATIONS)) {
                    showPermissionExplanationDialog()
                } else {
                    requestNotificationPermission()
                }
            } else {
                onNotificationPermissionGranted()
            }
        } else {
            onNotificationPermissionGranted()
        }
    }

    private fun showPermissionExplanationDialog() {
        val builder: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle("Allow Notifications")
        builder.setIcon(R.drawable.country_flag)
        builder.setMessage("We need your permission to send notifications so that we can keep you updated about new jobs and deadlines.")
        builder.setPositiveButton("Allow") { dialog, id ->
            requestNotificationPermission()
        }
        // Cancel only closes the dialog, so neither the open time nor the alarm is set for this
        // launch.
        builder.setNegativeButton("Cancel") { dialog, id ->
            dialog.dismiss()
        }
        val dialog: androidx.appcompat.app.AlertDialog = builder.create()
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
    }

    private fun requestNotificationPermission() {
        // The guard matches the launcher, which requests POST_NOTIFICATIONS, a permission that
        // exists only from Android 13 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Runs on every creation where permission is already held, and again each time a request is
     * granted.
     */
    private fun onNotificationPermissionGranted() {
        trackAppOpenTime()
        scheduleAlarm()
    }

    companion object {
        private const val REQUEST_NOTIFICATION_PERMISSION = 100
    }

    /**
     * onPause and onStop each lower both counters by one. A trip to the background therefore takes
     * mainActivity_open_state from the 3 set by onCreate or onResume down to 1.
     */
    override fun onPause() {
        val sharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val transitionValue: Int = sharedPrefs.getInt("backToMainActivity_transition", 0)
        val backFromState: Int = sharedPrefs.getInt("mainActivity_open_state", 0)
        val editor: SharedPreferences.Editor = sharedPrefs.edit()
        // decrement transition counter
        editor.putInt("backToMainActivity_transition", transitionValue - 1)
        editor.putInt("mainActivity_open_state", backFromState - 1)
        editor.apply()
        super.onPause()
    }

    /**
     * A stop without a matching earlier pause is not possible in the activity lifecycle, so
     * reaching here the state has dropped by two since the last resume.
     */
    override fun onStop() {
        val sharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val transitionValue: Int = sharedPrefs.getInt("backToMainActivity_transition", 0)
        val backFromState: Int = sharedPrefs.getInt("mainActivity_open_state", 0)
        val editor: SharedPreferences.Editor = sharedPrefs.edit()

        // decrement transition counter
        editor.putInt("backToMainActivity_transition", transitionValue - 1)
        editor.putInt("mainActivity_open_state", backFromState - 1)
        editor.apply()
        super.onStop()
    }

    /**
     * Example with no other code touching the keys: transition goes 0 to -1 to -2 across pause and
     * stop, so the field becomes 2; state goes 3 to 2 to 1, so mainActivity_open is set to 1.
     */
    override fun onRestart() {
        val sharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val transitionValue: Int = sharedPrefs.getInt("backToMainActivity_transition", 0)
        val stateFrom: Int = sharedPrefs.getInt("mainActivity_open_state", 0)
        // Only a transition counter of exactly 3 at restart yields 1, which sends
        // mainActivity_open to 11 and blocks the ad on this return.
        mLaunchFromMainActivityTransition = if (transitionValue == 3) 1 else 2
        val editor: SharedPreferences.Editor = sharedPrefs.edit()

        if ((stateFrom == 1) && (mLaunchFromMainActivityTransition == 2)) {
            editor.putInt("mainActivity_open", 1)
            editor.apply()
        } else {
            editor.putInt("mainActivity_open", 11)
            editor.apply()
        }

        super.onRestart()
    }

    /**
     * A pause without a stop, such as the system permission dialog, leaves the state at 2. That
     * takes the else branch, stores 11 and shows no ad; the same happens on the first resume after
     * onCreate, when the state is 3.
     */
    override fun onResume() {
        val sharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val stateFrom: Int = sharedPrefs.getInt("mainActivity_open_state", 0)
        val editor: SharedPreferences.Editor = sharedPrefs.edit()

        if ((stateFrom == 1) && (mLaunchFromMainActivityTransition == 2)) {
            editor.putInt("mainActivity_open", 1)
            // Both branches restore the state to 3, so the next pause and stop count down from a
            // known value.
            editor.putInt("mainActivity_open_state", 3)
            editor.apply()
        } else {
            editor.putInt("mainActivity_open", 11)
            editor.putInt("mainActivity_open_state", 3)
            editor.apply()
        }

        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        val sharedPreferencesMainOpen: SharedPreferences =
                getSharedPreferences("MyPrefs", MODE_PRIVATE)
        // apply() updates the in-memory preferences immediately, so this read sees the value
        // written just above.
        val stateMainActivity: Int = sharedPreferencesMainOpen.getInt("mainActivity_open", 0)

        if (stateMainActivity == 1 && ContentTypeToShow.isTimeToShowFullScreenAds(this)) {
            if (isRealResume) {
                val application = application as MyApplication
                // Passes an empty completion lambda, so nothing here waits for or reacts to the
                // outcome.
                application.showAppOpenAdIfAvailable { }
            }
        }
        super.onResume()
    }

    private fun loadAppOpenAd() {
        val request = AdRequest.Builder().build()
        AppOpenAd.load(this,
                       adUnitId,
                       request,
                       object : AppOpenAd.AppOpenAdLoadCallback() {
                           // The ad is shown the moment it loads, while the splash layout is still
                           // on screen.
                           override fun onAdLoaded(ad: AppOpenAd) {
                               isAdLoaded = true
                               this@MainActivity.appOpenAd = ad
                               // Called when an app open ad is loaded
                               appOpenAd?.fullScreenContentCallback =
                                       object : FullScreenContentCallback() {
                                           override fun onAdDismissedFullScreenContent() {
                                               // Called when fullscreen content is dismissed
                                               this@MainActivity.appOpenAd = null
                                               // The metrics are written before the home screen is
                                               // set, so they are stored even if the Compose
                                               // content fails later.
                                               saveAdDisplayMetrics()
                                               proceedToMainContent()
                                           }

                                           override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                               // Called when fullscreen content failed to show; the
                                               // delayed task then records nothing.
                                               isAdLoaded = false
                                               this@MainActivity.appOpenAd = null
                                               proceedToMainContent()
                                           }
                                       }
                               // appOpenAd was assigned two lines above, so the safe call only
                               // guards against a concurrent clear.
                               appOpenAd?.show(this@MainActivity)
                           }

                           // No retry is made; the home screen is shown at once.
                           override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                               isAdLoaded = false
                               this@MainActivity.appOpenAd = null
                               proceedToMainContent()

                           }
                       })
    }

    override fun onDestroy() {
        // Releases the native ad if it arrived in time. A later arrival is handled by the
        // isDestroyed check in the loader callback.
        adObj?.destroy()
        super.onDestroy()
    }

    /**
     * Writes the same five keys and values as the delayed task in onCreate. Setting
     * mainActivity_open to 7 also moves it away from 1, the value onResume needs before it shows
     * an app open ad.
     */
    internal fun saveAdDisplayMetrics() {
        val editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
        editor.putInt("adShown", 1)
        editor.putLong("timeWhenAdShown", System.currentTimeMillis())
        editor.putInt("mainActivity_open", 7)
        editor.putInt("fullScreenAdShown", 1)
        editor.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
        editor.apply()
    }
}

@Composable
fun MainActivityScreen() {
    // Delegates to themedHomeScreen on ComposableSingletonsMainActivityKt, which is called here
    // without arguments.
    ComposableSingletonsMainActivityKt.themedHomeScreen()
}

/**
 * The three home buttons; each opens its screen with ads when ContentTypeToShow allows them.
 */
@Composable
fun HomeScreen() {
    // Each click starts an activity from the current Compose context.
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(onClick = { openScreen(context, CurrentJobsList::class.java, CurrentJobsListWithoutAds::class.java) },
               content = ComposableSingletonsMainActivityKt.viewCurrentJobsLabel)
        Button(onClick = { openScreen(context, SearchJobs::class.java, SearchJobsWithoutAds::class.java) },
               content = ComposableSingletonsMainActivityKt.searchJobsLabel)
        Button(onClick = { openScreen(context, JobInterviewTips::class.java, JobInterviewTipsWithoutAds::class.java) },
               content = ComposableSingletonsMainActivityKt.jobInterviewTipsLabel)
    }
}

/**
 * The choice is made again at every click, so a change in ContentTypeToShow's answer takes effect
 * on the next tap without recomposing.
 */
private fun openScreen(context: Context, withAds: Class<*>, withoutAds: Class<*>) {
    val screen = if (ContentTypeToShow.isOkayToShowAdsContent(context)) withAds else withoutAds
    context.startActivity(Intent(context, screen))
}

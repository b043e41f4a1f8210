package com.galtarex.somaliajobs

import android.app.Activity
import android.os.Bundle

open class JobInterviewTipsWithoutAds : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.job_interview_tips_without_ads)
        // assign a number to jobInterviewTips open
        val newValue = 3
        //  3 => set on open so that "onPause" and "onStop" can count it down

        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        editor.putInt("jobInterviewTips_open_state", newValue)
        editor.apply()

    }

    override fun onPause() {
        // A missing key reads as 0, so the stored value can drop below zero if onPause runs
        // without an earlier write.
        val i = getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("jobInterviewTips_open_state", 0)
        val newValue = i - 1
        //  2 => mean it open on "onCreate" method & 1 => mean is open from mainActivity

        val transition = 3
        //transition (3) when back of main activity
        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        editor.putInt("jobInterviewTips_open_state", newValue)
        editor.putInt("backToMainActivity_transition", transition)
        editor.apply()
        super.onPause()
    }

    override fun onStop() {
        val i = getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("jobInterviewTips_open_state", 0)
        val newValue = i - 1
        //  1 => mean it open on "onCreate" method & 0 => mean is open from mainActivity

        val transition = 3
        //transition (3) when back of main activity
        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        editor.putInt("jobInterviewTips_open_state", newValue)
        editor.putInt("backToMainActivity_transition", transition)
        editor.apply()

        super.onStop()
    }

    override fun onRestart() {
        val i = getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("jobInterviewTips_open_state", 0)
        //  1 => mean is open from mainActivity & others not

        val isMainActivityOpen: Int //We don't know about isMainActivityOpen value yet
        // A value of 1 means exactly one pause and one stop happened since the last reset; any
        // other count is recorded as 12.
        if (i == 1) {
            isMainActivityOpen = 1
            //transition (1) when back of main activity
            val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
            editor.putInt("mainActivity_open", isMainActivityOpen)
            editor.apply()

        } else {
            isMainActivityOpen = 12
            //transition when back of main activity
            val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
            editor.putInt("mainActivity_open", isMainActivityOpen)
            editor.apply()

        }
        super.onRestart()
    }

    override fun onResume() {
        val sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val i = sharedPreferences.getInt("jobInterviewTips_open_state", 0)
        val isMainActivityOpen: Int //We don't know about isMainActivityOpen value yet
        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        // The same 1-or-12 rule is applied again here, since onResume also runs on the first start
        // when onRestart does not.
        if (i == 1) {

            isMainActivityOpen = 1
            editor.putInt("mainActivity_open", isMainActivityOpen)
            // 3 => ready to be counted down again in "onPause" and "onStop"
            val newValue = 3
            // Both branches reset the counter to 3 so the next pause and stop can count down from
            // the same start.
            editor.putInt("jobInterviewTips_open_state", newValue)
            editor.apply()

        } else {

            isMainActivityOpen = 12
            editor.putInt("mainActivity_open", isMainActivityOpen)

            // assign a number to jobInterviewTips open
            // 3 => ready to be counted down again in "onPause" and "onStop"
            val newValue = 3
            editor.putInt("jobInterviewTips_open_state", newValue)
            editor.apply()
        }

        // show the app open ad when coming back from main activity and enough time has passed
        if (sharedPreferences.getInt("mainActivity_open", 0) == 1 && ContentTypeToShow.isTimeToShowFullScreenAds(this)) {
            (application as MyApplication).showAppOpenAdIfAvailable {
            }
        }

        super.onResume()
    }

    override fun onDestroy() {
        val newValue = 0
        //free value
        val transition = 3
        //transition when back of main activity
        val editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        // This clears "jobInterviewTips_open", a different key from the
        // "jobInterviewTips_open_state" counter used above.
        editor.putInt("jobInterviewTips_open", newValue)
        editor.putInt("backToMainActivity_transition", transition)
        editor.apply()

        super.onDestroy()
    }
}

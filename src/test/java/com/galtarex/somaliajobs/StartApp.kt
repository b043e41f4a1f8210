/*
 * Finds the launcher activity the way Android would, through getLaunchIntentForPackage and
 * resolveActivity on the merged manifest. It then builds that activity with Robolectric and prints
 * each Compose text its first screen shows. Nothing is asserted, so the test fails only when no
 * launcher activity resolves or setup throws.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app in its host as Android would, and prints what its first screen shows (README). */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val name = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, Intent(launch)).setup().get()
        idleMain()
        println("${app.javaClass.simpleName} started ${activity.javaClass.simpleName}; the screen shows:")
        composeTexts(activity).forEach { println("  [$it]") }
    }
}

package com.galtarex.somaliajobs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

// Test helpers: the app's Compose screen read and clicked without ui-test.

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

private fun findRoot(v: View): RootForTest? {
    if (v is RootForTest) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
    return null
}

private fun nodes(activity: Activity): List<SemanticsNode> =
    findRoot(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true).orEmpty()

fun composeTexts(activity: Activity): List<String> =
    nodes(activity).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

fun clickText(activity: Activity, text: String) {
    val node = nodes(activity).single { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
    node.config[SemanticsActions.OnClick].action!!.invoke()
    idleMain()
}

/*
 * Every click helper idles the main looper after clicking, so handlers posted by the click have
 * run before the test looks again. Compose text is read from the semantics tree of the first
 * RootForTest view found under the window. View-based screens and dialogs are read by walking
 * visible TextViews instead. waitFor is the only helper that lets time pass, for work running off
 * the main thread.
 */
package com.galtarex.somaliajobs

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Test helpers: screens, dialogs and the app's Compose screen read and clicked without ui-test.

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Depth-first search that returns the first RootForTest, or null when the screen holds no Compose
 * content.
 */
private fun findRoot(v: View): RootForTest? {
    if (v is RootForTest) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
    return null
}

/**
 * With merging enabled, text inside a clickable node is reported on that node, so clickText finds
 * a node that carries OnClick.
 */
private fun nodes(activity: Activity): List<SemanticsNode> =
    findRoot(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true).orEmpty()

fun composeTexts(activity: Activity): List<String> =
    nodes(activity).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

fun clickText(activity: Activity, text: String) {
    // single() throws when no node has the text or more than one does, so ambiguous labels fail
    // loudly.
    val node = nodes(activity).single { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
    node.config[SemanticsActions.OnClick].action!!.invoke()
    idleMain()
}

/** Idles the main looper until the condition holds; network calls run on other threads. */
fun waitFor(what: String, condition: () -> Boolean) {
    // Ten-second deadline; check() then throws IllegalStateException naming what was awaited.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idleMain()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}

/** The texts of the visible TextViews (buttons too) under a view, in layout order. */
fun texts(view: View): List<String> = when {
    // INVISIBLE and GONE subtrees both count as hidden.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/**
 * Empty when no dialog was shown or the latest one is no longer showing.
 */
fun dialogTexts(): List<String> = latestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()

fun clickIn(view: View, text: String) {
    // Finds the first visible TextView, depth-first, whose text matches exactly; !! throws when
    // none does.
    fun find(v: View): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    find(view)!!.performClick()
    idleMain()
}

fun clickInDialog(text: String) = clickIn(latestDialog()!!.window!!.decorView, text)

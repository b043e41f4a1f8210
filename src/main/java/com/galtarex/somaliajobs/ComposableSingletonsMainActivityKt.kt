/*
 * Holds composable lambdas as shared single values. themedHomeScreen wraps homeSurface in
 * SomaliaJobsTheme, and homeSurface fills the screen with a background-colored Surface that holds
 * homeScreen. The three RowScope lambdas are text slots for buttons, drawn in the theme's
 * onPrimary color.
 */
package com.galtarex.somaliajobs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.galtarex.somaliajobs.ui.theme.SomaliaJobsTheme

// Shared composable lambdas used by the main activity's content
object ComposableSingletonsMainActivityKt {
    /**
     * Innermost content: the home screen, placed inside the surface built by homeSurface.
     */
    internal val homeScreen: @Composable () -> Unit = {
        HomeScreen()
    }

    /**
     * Reads the background color from MaterialTheme, so it takes its colors from whatever theme
     * encloses it, which is SomaliaJobsTheme when reached through themedHomeScreen.
     */
    internal val homeSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = homeScreen
        )
    }

    internal val themedHomeScreen: @Composable () -> Unit = {
        SomaliaJobsTheme(content = homeSurface)
    }

    /**
     * The RowScope receiver lets these labels be passed as a button's content slot; two use
     * literal text and the third a string resource.
     */
    internal val viewCurrentJobsLabel: @Composable RowScope.() -> Unit = {
        Text("View Current Jobs", color = MaterialTheme.colorScheme.onPrimary)
    }

    internal val searchJobsLabel: @Composable RowScope.() -> Unit = {
        Text("Search Jobs", color = MaterialTheme.colorScheme.onPrimary)
    }

    internal val jobInterviewTipsLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.job_interview_tips), color = MaterialTheme.colorScheme.onPrimary)
    }
}

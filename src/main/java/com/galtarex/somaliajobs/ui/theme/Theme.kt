/*
 * Wraps content in a light Material 3 theme whose primary and secondary colours come from the
 * Purple40 and PurpleGrey40 colour resources.
 */
package com.galtarex.somaliajobs.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.galtarex.somaliajobs.R

@Composable
fun SomaliaJobsTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = colorResource(R.color.Purple40),
            secondary = colorResource(R.color.PurpleGrey40)
        ),
        content = content
    )
}

/*
 * Applies one light Material 3 colour scheme and one set of text field colours across Compose
 * screens. AppTheme and appTextFieldColors do the work; MidavoTheme, Theme, ThemeSetter, colors,
 * textFieldColors and ThemeColors only forward to them, so changing a base function changes every
 * caller. Roles not given to lightColorScheme keep Material's default light values.
 */
package com.midavo.mobile.aprivapay.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The app's Material colour scheme, built from the brand palette in Color.kt.
 */
private val appColorScheme = lightColorScheme(
    primary = primary,
    onPrimary = onPrimary,
    secondary = secondary,
    onSecondary = onSecondary,
    tertiary = tertiary,
    onTertiary = onTertiary,
)

/**
 * The app's theme for Compose screens.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = appColorScheme, content = content)
}

/**
 * Forwards to AppTheme, as do the next two functions.
 */
@Composable
fun MidavoTheme(content: @Composable () -> Unit) = AppTheme(content)

@Composable
fun Theme(content: @Composable () -> Unit) = AppTheme(content)

@Composable
fun ThemeSetter(content: @Composable () -> Unit) = AppTheme(content)

/**
 * Text field colours of the app: the brand primary for the focused indicator, label and cursor.
 */
@Composable
fun appTextFieldColors(): TextFieldColors = TextFieldDefaults.colors(
    focusedIndicatorColor = primary,
    focusedLabelColor = primary,
    cursorColor = primary,
)

/**
 * Forwards to appTextFieldColors, as do the next two functions.
 */
@Composable
fun textFieldColors(): TextFieldColors = appTextFieldColors()

@Composable
fun colors(): TextFieldColors = appTextFieldColors()

@Composable
fun ThemeColors(): TextFieldColors = appTextFieldColors()

/**
 * A progress spinner in the brand primary, centred over the screen.
 */
@Composable
fun MidavoProgressIndicator() {
    // fillMaxSize makes the box take all the space its parent allows, and the spinner is centred
    // within that space.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = primary)
    }
}

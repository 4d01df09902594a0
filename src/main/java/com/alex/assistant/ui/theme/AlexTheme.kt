/*
 * Builds Material 3 color schemes around one shared blue primary and provides AlexTheme, which
 * wraps its content in MaterialTheme with the dark scheme.
 */
package com.alex.assistant.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val AlexBlue = Color(0xFF1A73E8)
private val AlexDark = Color(0xFF0D1117)
private val AlexSurface = Color(0xFF161B22)

/**
 * Background and surface take the near-black tones above, each paired with the same light text
 * color; roles not set here keep Material 3 dark defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = AlexBlue,
    onPrimary = Color.White,
    background = AlexDark,
    onBackground = Color(0xFFE6EDF3),
    surface = AlexSurface,
    onSurface = Color(0xFFE6EDF3),
)

private val LightColorScheme = lightColorScheme(
    primary = AlexBlue,
    onPrimary = Color.White,
)

@Composable
fun AlexTheme(content: @Composable () -> Unit) {
    // Alex всегда использует тёмную схему
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content = content
    )
}

/*
 * Sets the app's look and the two layout helpers the screens share. AppTheme builds a light
 * Material color scheme from the colors in C. It also builds a typography in which every default
 * text style is redrawn in the Lexend family. Page and Choice then lay out controls inside that
 * theme.
 */
package org.braritro.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.braritro.app.R

/**
 * Regular has no weight given, so it stands for the normal weight; Medium and Bold map to their
 * own files.
 */
private val Lexend = FontFamily(
    Font(R.font.lexend_regular),
    Font(R.font.lexend_medium, FontWeight.Medium),
    Font(R.font.lexend_bold, FontWeight.Bold),
)

/**
 * Only the family changes; size, weight, line height and spacing stay as in the default style.
 */
private fun TextStyle.lexend() = copy(fontFamily = Lexend)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = C.Maroon,
            background = C.Cream,
            surface = C.Card,
            onBackground = C.Ink,
            onSurface = C.Ink,
            onSurfaceVariant = C.Soft,
            secondaryContainer = C.Rose,
        ),
        typography = with(Typography()) {
            // The fifteen styles are passed by position in the constructor's order, display
            // through label, so each keeps its own role.
            Typography(
                displayLarge.lexend(), displayMedium.lexend(), displaySmall.lexend(),
                headlineLarge.lexend(), headlineMedium.lexend(), headlineSmall.lexend(),
                titleLarge.lexend(), titleMedium.lexend(), titleSmall.lexend(),
                bodyLarge.lexend(), bodyMedium.lexend(), bodySmall.lexend(),
                labelLarge.lexend(), labelMedium.lexend(), labelSmall.lexend(),
            )
        },
    ) {
        // Text with no color of its own falls back to C.Ink.
        CompositionLocalProvider(LocalContentColor provides C.Ink, content = content)
    }
}

/** A screen's column of controls. */
@Composable
fun Page(content: @Composable () -> Unit) {
    Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) { content() }
}

/** A row of chips, one of them picked; it wraps where the screen is narrow. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun <T> Choice(options: List<T>, picked: T, label: (T) -> String, onPick: (T) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A chip is selected when its option equals picked by ==. A click only reports the option;
        // the selection moves only when the caller passes the new pick back in as picked.
        options.forEach { FilterChip(it == picked, { onPick(it) }, { Text(label(it)) }) }
    }
}

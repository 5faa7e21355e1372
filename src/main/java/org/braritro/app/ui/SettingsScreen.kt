/*
 * Lets the user pick a voice language and a break length. Each pick goes straight to onSave as a
 * copy of settings with one field changed, so there is no separate save step.
 */
package org.braritro.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import org.braritro.app.audio.Guide
import org.braritro.app.data.Lang
import org.braritro.app.data.Settings

@Composable
fun SettingsScreen(settings: Settings, guide: Guide, onSave: (Settings) -> Unit, onBack: () -> Unit) {
    // The scope is tied to this screen. A language pick that is still waiting on guide.use is
    // cancelled if the screen is left first.
    val scope = rememberCoroutineScope()
    Page {
        Text("Settings", style = MaterialTheme.typography.headlineMedium)
        Text("Voice")
        // guide.use keeps English where the phone has no voice for the language.
        Choice(Lang.entries, settings.lang, { it.label }) { scope.launch { onSave(settings.copy(lang = guide.use(it))) } }
        Text("Break")
        // A break length needs no check, so it saves without a coroutine.
        Choice(listOf(5, 10, 15), settings.breakMinutes, { "$it min" }) { onSave(settings.copy(breakMinutes = it)) }
        TextButton(onBack) { Text("Back") }
    }
}

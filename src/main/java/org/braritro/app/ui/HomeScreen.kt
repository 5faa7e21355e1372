/*
 * Shows the start screen, where the user picks a focus length and types a task, both seeded from
 * the saved settings. Pressing Start hands the two values to onStart. Nothing here saves them;
 * that is left to the caller.
 */
package org.braritro.app.ui

import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import org.braritro.app.R
import org.braritro.app.data.Settings

@Composable
fun HomeScreen(settings: Settings, onStart: (Int, String) -> Unit, onSettings: () -> Unit) {
    // remember reads settings only on first composition, so a later change to settings does not
    // reset what the user has picked or typed here.
    var minutes by remember { mutableIntStateOf(settings.minutes) }
    var task by remember { mutableStateOf(settings.task) }
    Page {
        Text(stringResource(R.string.app_name), color = C.Maroon, style = MaterialTheme.typography.headlineMedium)
        // Only these four lengths are offered; a saved length outside them shows with no chip
        // selected.
        Choice(listOf(15, 25, 45, 60), minutes, { "$it min" }) { minutes = it }
        OutlinedTextField(task, { task = it }, label = { Text("Task") }, singleLine = true)
        Button({ onStart(minutes, task) }) { Text("Start") }
        TextButton(onSettings) { Text("Settings") }
    }
}

/*
 * Counts one focus or break period down a second at a time, speaking phrases through guide and
 * ringing the bell at zero. Two effects share lang. It starts as the saved language and is
 * replaced by whatever guide.use returns, so phrases spoken before that return use the saved
 * choice. At zero, Next passes the following period to onNext: a break of breakMinutes after
 * focus, or focus of settings.minutes after a break, with the task carried over.
 */
package org.braritro.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay
import org.braritro.app.audio.Bell
import org.braritro.app.audio.Guide
import org.braritro.app.data.Settings

@Composable
fun RunScreen(
    minutes: Int,
    task: String,
    isBreak: Boolean,
    settings: Settings,
    guide: Guide,
    onBack: () -> Unit,
    onNext: (Int, String, Boolean) -> Unit,
) {
    val total = minutes * 60
    var left by remember { mutableIntStateOf(total) }
    var lang by remember { mutableStateOf(settings.lang) }
    // The opening phrase runs beside the countdown, which it never holds back.
    LaunchedEffect(Unit) {
        lang = guide.use(settings.lang)
        guide.say(if (isBreak) lang.rest else lang.begin)
    }
    LaunchedEffect(Unit) {
        while (left > 0) {
            delay(1000)
            // The pre-decrement tests the new value. Because total is always a whole number of
            // minutes times 60, half is exact: for 25 minutes, total is 1500 and the cue fires as
            // left reaches 750.
            if (--left == total / 2) guide.cue(lang.half)
        }
        Bell.ring()
        guide.say(lang.done)
    }
    // Leaving the screen stops whatever guide is playing; both effects are also cancelled when the
    // composition ends.
    DisposableEffect(Unit) { onDispose { guide.stop() } }
    Page {
        Text(if (isBreak) "Break" else task, style = MaterialTheme.typography.headlineMedium)
        Text("%02d:%02d".format(left / 60, left % 60), color = C.Maroon, style = MaterialTheme.typography.displayLarge)
        Row {
            TextButton(onBack) { Text("Back") }
            // Next appears only once the count has reached zero.
            if (left == 0) Button({
                if (isBreak) onNext(settings.minutes, task, false) else onNext(settings.breakMinutes, task, true)
            }) { Text("Next") }
        }
    }
}

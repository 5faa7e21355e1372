/*
 * Hosts the whole app in one Compose activity. It keeps the current screen, the loaded settings
 * and a run counter as remembered state, and picks the home, settings or run screen from that
 * state. Starting a run from home, or going on to a non-break run, copies the chosen minutes and
 * task into the settings and saves them through Prefs before switching. The one Guide built in
 * onCreate goes to the settings and run screens. Back from any screen but home returns to home.
 */
package org.braritro.app.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.braritro.app.audio.Guide
import org.braritro.app.data.Prefs

class MainActivity : ComponentActivity() {

    /**
     * Set in onCreate and shut down in onDestroy.
     */
    private lateinit var guide: Guide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        guide = Guide(this)
        val prefs = Prefs(this)

        setContent {
            AppTheme {
                // remember keeps these only across recompositions, not across recreation, so a
                // recreated activity reloads settings from Prefs and starts again on Home.
                var settings by remember { mutableStateOf(prefs.load()) }
                var screen by remember { mutableStateOf<Screen>(Screen.Home) }
                var runCounter by remember { mutableIntStateOf(0) }

                BackHandler(enabled = screen !is Screen.Home) { screen = Screen.Home }

                Box(
                    Modifier
                        .fillMaxSize()
                        .background(C.Cream)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    when (val s = screen) {
                        Screen.Home -> HomeScreen(
                            settings,
                            onStart = { min, task ->
                                settings = settings.copy(minutes = min, task = task)
                                prefs.save(settings)
                                runCounter++
                                screen = Screen.Run(min, task, false, runCounter)
                            },
                            onSettings = { screen = Screen.Settings },
                        )
                        Screen.Settings -> SettingsScreen(
                            settings,
                            guide,
                            onSave = { settings = it; prefs.save(it) },
                            onBack = { screen = Screen.Home },
                        )
                        is Screen.Run -> key(s.run) {
                            // The surrounding key(s.run) gives each run fresh RunScreen state.
                            // runCounter rises before every new Run, so two runs with the same
                            // minutes and task still get different keys, for example run 3 and
                            // then run 4.
                            RunScreen(
                                minutes = s.minutes,
                                task = s.task,
                                isBreak = s.isBreak,
                                settings = settings,
                                guide = guide,
                                onBack = { screen = Screen.Home },
                                onNext = { min, task, br ->
                                    if (br) {
                                        // Break runs leave settings alone, so a break's minutes
                                        // and task are never written to settings or Prefs.
                                        runCounter++
                                        screen = Screen.Run(min, task, true, runCounter)
                                    } else {
                                        settings = settings.copy(minutes = min, task = task)
                                        prefs.save(settings)
                                        runCounter++
                                        screen = Screen.Run(min, task, false, runCounter)
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Releases the Guide built in onCreate, because each onCreate makes a new one.
        guide.shutdown()
        super.onDestroy()
    }
}

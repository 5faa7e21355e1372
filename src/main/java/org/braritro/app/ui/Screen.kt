/*
 * Lists the screens MainActivity switches between; Run carries its minutes, task, break flag and a
 * counter value that is unique per run.
 */
package org.braritro.app.ui

sealed interface Screen {
    data object Home : Screen
    data object Settings : Screen
    data class Run(val minutes: Int, val task: String, val isBreak: Boolean, val run: Int) : Screen
}

/*
 * Starts the app from its launcher intent and drives it through Compose UI tests. One test runs a
 * focus period, a break, and both ways back home. The other saves a voice and a break length. Each
 * test recreates the activity to check what persisted. Time moves only through mainClock, so each
 * countdown runs in virtual time.
 */
package org.braritro.app.ui

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // What the launcher starts: the package's MAIN/LAUNCHER activity.
    private val launcher = ApplicationProvider.getApplicationContext<Context>().packageManager
        .getLaunchIntentForPackage("org.braritro.app")!!

    @get:Rule
    val app = AndroidComposeTestRule(ActivityScenarioRule<MainActivity>(launcher)) { rule ->
        lateinit var activity: MainActivity
        // onActivity runs its block synchronously, so activity is set before it is returned.
        rule.scenario.onActivity { activity = it }
        activity
    }

    /**
     * assertExists fails the test when no node has this text; it does not check that the node is
     * visible.
     */
    private fun see(text: String) = app.onNodeWithText(text).assertExists()

    private fun restart() = app.activityRule.scenario.recreate()

    @Test
    fun focusThenBreakThenHome() {
        see("braritro")
        // Robolectric starts each test with empty preferences, so the default length is picked.
        app.onNodeWithText("25 min").assertIsSelected()
        app.onNodeWithText("15 min").performClick()
        app.onNode(hasSetTextAction()).performTextInput("Write")
        app.onNodeWithText("Start").performClick()
        see("Write")
        see("15:00")
        // Fifteen virtual minutes drive the countdown's one-second delays down to zero.
        app.mainClock.advanceTimeBy(15 * 60_000L)
        see("00:00")
        // After focus, Next starts a break of the default five minutes.
        app.onNodeWithText("Next").performClick()
        see("Break")
        see("05:00")
        app.mainClock.advanceTimeBy(5 * 60_000L)
        // A finished break leads back to focus with the same 15 minutes and task.
        app.onNodeWithText("Next").performClick()
        see("Write")
        see("15:00")
        app.onNodeWithText("Back").performClick()
        app.onNodeWithText("Start").performClick()
        // One more frame lets the back handler see the run screen.
        app.mainClock.advanceTimeByFrame()
        // The system back, like the Back button, leaves the run screen for the start screen.
        app.activity.onBackPressedDispatcher.onBackPressed()
        see("Start")
        // After recreation the picked length and the task still show.
        restart()
        app.onNodeWithText("15 min").assertIsSelected()
        see("Write")
    }

    @Test
    fun settingsSaveVoiceAndBreak() {
        app.onNodeWithText("Settings").performClick()
        app.onNodeWithText("ગુજરાતી").performClick()
        // This first Gujarati pick comes before gu-IN is available, so even a successful init
        // leaves English selected.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        app.onNodeWithText("English").assertIsSelected()
        ShadowTextToSpeech.addLanguageAvailability(Locale("gu", "IN"))
        // Once gu-IN is available, the same pick takes effect.
        app.onNodeWithText("ગુજરાતી").performClick()
        app.onNodeWithText("10 min").performClick()
        app.onNodeWithText("Back").performClick()
        see("Start")
        // Both choices survive recreation of the activity.
        restart()
        app.onNodeWithText("Settings").performClick()
        app.onNodeWithText("ગુજરાતી").assertIsSelected()
        app.onNodeWithText("10 min").assertIsSelected()
    }
}

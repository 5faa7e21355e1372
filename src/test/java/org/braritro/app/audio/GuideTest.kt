/*
 * Tests Guide under Robolectric. An English phrase plays its bundled ogg clip through MediaPlayer,
 * and text with no clip makes no sound. Both stop and cue end a say that is still playing.
 * Gujarati speaks through the phone's TextToSpeech, or falls back to English when that voice fails
 * to start. Every MediaPlayer shadow created is collected in players, and playable registers a
 * clip so the shadow can start it.
 */
package org.braritro.app.audio

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.braritro.app.data.Lang
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val guide = Guide(app)
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun watchPlayers() {
        // A clip is known by its place in the apk, whichever descriptor opened it.
        DataSource.setFileDescriptorTransform { _, offset -> "clip@$offset" }
        // Players are added in creation order, so single() also asserts that the say created
        // exactly one.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
    }

    /** Lets the shadow MediaPlayer play the clip [name] for a second. */
    private fun playable(name: String): DataSource {
        val fd = app.assets.openFd("voice/$name")
        // The MediaInfo gives the shadow a known source: 1000 ms long, with no preparation delay.
        return DataSource.toDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            .also { ShadowMediaPlayer.addMediaInfo(it, ShadowMediaPlayer.MediaInfo(1000, 0)) }
    }

    /** Picks Gujarati, where the phone has its voice, and lets the phone's TextToSpeech start with [status]. */
    private suspend fun TestScope.useGujarati(status: Int): Lang {
        ShadowTextToSpeech.addLanguageAvailability(Locale("gu", "IN"))
        // UNDISPATCHED runs use up to its first suspension at once, so the TextToSpeech it creates
        // already exists when the next line fires that instance's init callback.
        val lang = async(start = CoroutineStart.UNDISPATCHED) { guide.use(Lang.GU) }
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(status)
        return lang.await()
    }

    @Test
    fun englishPhrasePlaysItsClip() = runTest {
        val clip = playable("b97539707898df71.ogg")
        guide.say(Lang.EN.begin)
        assertEquals(clip, players.single().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }

    @Test
    fun clipCutShortLetsItsSayReturn() = runTest {
        playable("b97539707898df71.ogg")
        playable("f1ec7c63e6459c6d.ogg")
        // Each cut is tried against a fresh say: first stop, then a cue of another phrase. Both
        // clips are registered above, so either phrase has a source.
        for (cut in listOf({ guide.stop() }, { guide.cue(Lang.EN.half) })) {
            val said = launch { guide.say(Lang.EN.begin) }
            // The first runCurrent lets say start its clip and suspend; the second lets it resume
            // after the cut.
            runCurrent()
            cut()
            runCurrent()
            assertTrue(said.isCompleted)
        }
    }

    @Test
    fun phraseWithoutClipStaysSilent() = runTest {
        // Neither call creates a player for text that has no clip.
        guide.say("No clip says this.")
        guide.cue("Nor this.")
        assertTrue(players.isEmpty())
    }

    @Test
    fun gujaratiSpeaksThroughThePhone() = runTest {
        // With gu-IN available and a SUCCESS init, use returns GU, and say then reaches
        // TextToSpeech instead of a clip.
        assertEquals(Lang.GU, useGujarati(TextToSpeech.SUCCESS))
        guide.say(Lang.GU.begin)
        assertEquals(Lang.GU.begin, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun failedPhoneVoiceKeepsEnglish() = runTest {
        // With an ERROR init, use returns EN even though gu-IN is listed as available.
        assertEquals(Lang.EN, useGujarati(TextToSpeech.ERROR))
    }
}

package org.braritro.app.audio

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.test.TestScope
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
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
    }

    /** Picks Gujarati, where the phone has its voice, and lets the phone's TextToSpeech start with [status]. */
    private suspend fun TestScope.useGujarati(status: Int): Lang {
        ShadowTextToSpeech.addLanguageAvailability(Locale("gu", "IN"))
        val lang = async(start = CoroutineStart.UNDISPATCHED) { guide.use(Lang.GU) }
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(status)
        return lang.await()
    }

    @Test
    fun englishPhrasePlaysItsClip() = runTest {
        val fd = app.assets.openFd("voice/b97539707898df71.ogg")
        val clip = DataSource.toDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        ShadowMediaPlayer.addMediaInfo(clip, ShadowMediaPlayer.MediaInfo(1000, 0))
        guide.say(Lang.EN.begin)
        assertEquals(clip, players.single().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }

    @Test
    fun phraseWithoutClipStaysSilent() = runTest {
        guide.say("No clip says this.")
        guide.cue("Nor this.")
        assertTrue(players.isEmpty())
    }

    @Test
    fun gujaratiSpeaksThroughThePhone() = runTest {
        assertEquals(Lang.GU, useGujarati(TextToSpeech.SUCCESS))
        guide.say(Lang.GU.begin)
        assertEquals(Lang.GU.begin, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun failedPhoneVoiceKeepsEnglish() = runTest {
        assertEquals(Lang.EN, useGujarati(TextToSpeech.ERROR))
    }
}

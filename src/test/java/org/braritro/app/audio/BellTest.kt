/*
 * Checks that Bell.ring builds an AudioTrack, writes its samples and starts playing. The shadow
 * records the track and the size of the 16-bit write in the companion's fields.
 */
package org.braritro.app.audio

import android.media.AudioTrack
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BellTest.Track::class])
class BellTest {
    /** Robolectric's track drops 16-bit writes; this one takes them, so a static track can play. */
    @Implements(AudioTrack::class)
    class Track : ShadowAudioTrack() {
        @RealObject lateinit var real: AudioTrack

        @Implementation
        protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
            // These are companion statics, so they outlive a single track and would carry over
            // between tests in this class.
            played = real
            written = size
            return size
        }
    }

    companion object {
        var played: AudioTrack? = null
        var written = 0
    }

    @Test
    fun ringPlaysTheChimeOnATrack() {
        Bell.ring()
        val track = played!!
        // 48510 samples in one write at 22050 Hz mono is 2.2 seconds of sound.
        assertEquals(48510, written)
        assertEquals(22050, track.sampleRate)
        assertEquals(1, track.channelCount)
        // PLAYSTATE_PLAYING shows that ring started the track, not just filled it.
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.playState)
    }
}

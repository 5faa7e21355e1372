/*
 * Builds a decaying three-partial chime once, on the first ring, as 16-bit mono samples, and plays
 * it on a new static AudioTrack for each ring. Each track releases itself when playback reaches
 * its last frame, and any playback failure is ignored.
 */
package org.braritro.app.audio

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin

/** A short bell-like chime (synthesized, 528Hz fundamental + overtones, fast decay). */
object Bell {
    private val samples: ShortArray by lazy {
        // 22050 × 2.2 gives 48510 samples.
        val sampleRate = 22050; val dur = 2.2; val n = (sampleRate * dur).toInt()
        val out = ShortArray(n)
        val base = 528.0
        for (i in 0 until n) {
            val t = i / sampleRate.toDouble()
            var s = 0.55 * sin(2 * PI * base * t) + 0.25 * sin(2 * PI * base * 2 * t) + 0.12 * sin(2 * PI * base * 3 * t)
            // A 10 ms linear fade-in avoids a click, then exponential decay: about 0.11 of full
            // level at one second.
            val env = exp(-t * 2.2) * (if (t < 0.01) t / 0.01 else 1.0)
            // Partial weights sum to 0.92, so the peak is about 0.32 of full scale and the Short
            // conversion never overflows.
            s = s * env * 0.35
            out[i] = (s * Short.MAX_VALUE).toInt().toShort()
        }
        out
    }

    fun ring() {
        try {
            // Buffer size is in bytes, two per 16-bit sample.
            val at = AudioTrack(attrs(), format(), samples.size * 2, AudioTrack.MODE_STATIC, AudioManager.AUDIO_SESSION_ID_GENERATE)
            at.write(samples, 0, samples.size)
            at.setNotificationMarkerPosition(samples.size - 1)
            at.setPlaybackPositionUpdateListener(object : AudioTrack.OnPlaybackPositionUpdateListener {
                override fun onMarkerReached(t: AudioTrack?) { t?.release() }
                override fun onPeriodicNotification(t: AudioTrack?) {}
            })
            at.play()
        } catch (_: Exception) {}
    }

    private fun attrs() = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()

    // 16-bit mono PCM at the 22050 Hz the samples are made for.
    private fun format() = AudioFormat.Builder().setSampleRate(22050).setEncoding(AudioFormat.ENCODING_PCM_16BIT)
        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()
}

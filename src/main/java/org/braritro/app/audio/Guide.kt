package org.braritro.app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.braritro.app.data.Lang

/** Voice guidance. Plays the pre-generated recording for the current language ([assets/voice]);
 *  uses device Text-to-Speech for Gujarati. */
class Guide(context: Context) {
    private val app = context.applicationContext
    private val assets = app.assets
    /**
     * Clip names are read once here; lookups never hit the asset list again.
     */
    private val recorded: Set<String> = (assets.list("voice") ?: emptyArray()).toSet()
    private var current: Lang = Lang.EN
    private var player: MediaPlayer? = null
    private var playing: CompletableDeferred<Unit>? = null // the say() waiting on the clip in player
    private val lock = Mutex() // serialise speech so clips never overlap

    private val counter = AtomicInteger(0)
    private val ttsReady = CompletableDeferred<Boolean>()
    private val waits = ConcurrentHashMap<String, CompletableDeferred<Unit>>()

    // TTS initialised lazily (only for Gujarati) and captured into a local so the
    // property initialiser never references itself.
    private val tts: TextToSpeech by lazy {
        val t = TextToSpeech(app) { status -> ttsReady.complete(status == TextToSpeech.SUCCESS) }
        t.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(u: String?) {}
            override fun onDone(u: String?) { u?.let { waits.remove(it)?.complete(Unit) } }
            @Deprecated("Deprecated in Java") override fun onError(u: String?) { u?.let { waits.remove(it)?.complete(Unit) } }
            override fun onError(u: String?, errorCode: Int) { u?.let { waits.remove(it)?.complete(Unit) } }
            override fun onStop(u: String?, interrupted: Boolean) { u?.let { waits.remove(it)?.complete(Unit) } }
        })
        t
    }

    // MARK: language resolution
    /** True where we play device TTS instead of a recorded clip (Gujarati). */
    private fun usesPhone(l: Lang) = l.code == "gu"

    private fun fileFor(lang: Lang, text: String): String? {
        // Clip name is the first 16 hex chars (8 bytes) of SHA-1 over "code|text".
        val h = MessageDigest.getInstance("SHA-1").digest("${lang.code}|$text".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(16)
        val name = "$h.ogg"
        return if (name in recorded) name else null
    }

    /**
     * Touching tts starts its initialisation; without it ttsReady would never complete and await
     * would hang.
     */
    suspend fun has(lang: Lang): Boolean = if (usesPhone(lang)) { tts; ttsReady.await() && tts.isLanguageAvailable(Locale(lang.code, lang.country)) >= TextToSpeech.LANG_AVAILABLE } else true
    /**
     * Falls back to EN when the requested language is unavailable.
     */
    suspend fun use(lang: Lang): Lang { current = if (has(lang)) lang else Lang.EN; if (usesPhone(current)) { tts.language = Locale(current.code, current.country); tts.setSpeechRate(0.85f) }; return current }

    /** Start (or replace-start) a recorded clip; completes [done] when it finishes or fails. */
    private fun startPlayer(fileName: String, done: CompletableDeferred<Unit>): MediaPlayer? = try {
        // Any failure here also completes done, so say() doesn't sit out its 30 s cap.
        val fd = assets.openFd("voice/$fileName")
        MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            fd.close()
            setOnCompletionListener { done.complete(Unit) }
            setOnErrorListener { _, _, _ -> done.complete(Unit); true }
            prepare(); start()
        }
    } catch (e: Exception) { done.complete(Unit); null }

    private fun release() { player?.apply { try { stop() } catch (_: Exception) {}; release() }; player = null; playing?.complete(Unit) }

    /** Speak a phrase and wait until it finishes. Serialised to one at a time. */
    suspend fun say(text: String) {
        lock.withLock {
            if (usesPhone(current)) {
                // TTS init failed: stay silent.
                if (!ttsReady.await()) return
                val id = "s${counter.incrementAndGet()}"
                val done = CompletableDeferred<Unit>()
                waits[id] = done
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, id)
                // Timeout scales with length, e.g. 50 chars gives 26,000 ms.
                val ms = text.length * 120L + 20_000L
                withTimeoutOrNull(ms) { done.await() }
                // Drops the entry when the wait timed out rather than completed.
                waits.remove(id)
                return
            }
            val file = fileFor(current, text) ?: return // not baked for this language — stay silent
            val done = CompletableDeferred<Unit>()
            // Stops any earlier clip, including a cue, before starting this one.
            release(); playing = done; player = startPlayer(file, done)
            withTimeoutOrNull(30_000L) { done.await() } // hard cap so a stuck clip can't freeze the queue
        }
    }

    /** Fire-and-forget cue. Not awaited; interrupts whatever is playing. */
    fun cue(text: String) {
        if (usesPhone(current)) {
            // Doesn't wait for TTS; a cue before initialisation finishes is dropped.
            if (ttsReady.isCompleted) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "c${counter.incrementAndGet()}")
            return
        }
        val file = fileFor(current, text) ?: return
        release(); player = startPlayer(file, CompletableDeferred())
    }

    fun stop() {
        release()
        // ttsReady completes only after tts exists, so this check never forces TTS creation for
        // recorded languages.
        if (ttsReady.isCompleted) tts.stop()
        // Release anyone still waiting (e.g. a queued say()) so the sequence can't hang when reset mid-cycle.
        waits.values.forEach { it.complete(Unit) }
        waits.clear()
    }

    fun shutdown() {
        stop()
        if (ttsReady.isCompleted) tts.shutdown()
    }
}

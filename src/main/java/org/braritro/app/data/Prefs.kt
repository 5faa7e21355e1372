/*
 * Reads and writes the timer settings as four keys in a private SharedPreferences file, using the
 * Settings defaults for any key not yet stored.
 */
package org.braritro.app.data

import android.content.Context

data class Settings(val minutes: Int = 25, val task: String = "", val lang: Lang = Lang.EN, val breakMinutes: Int = 5)

/** Keeps [Settings] in SharedPreferences; a first start gets the defaults. */
class Prefs(context: Context) {
    private val sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun load(): Settings {
        // A default Settings supplies each fallback, so a first start loads 25 minutes, an empty
        // task, EN and a 5-minute break.
        val d = Settings()
        return Settings(
            sp.getInt("minutes", d.minutes),
            sp.getString("task", d.task)!!,
            Lang.valueOf(sp.getString("lang", d.lang.name)!!),
            sp.getInt("breakMinutes", d.breakMinutes),
        )
    }

    fun save(s: Settings) {
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // load right after sees them.
        sp.edit().putInt("minutes", s.minutes).putString("task", s.task).putString("lang", s.lang.name)
            .putInt("breakMinutes", s.breakMinutes).apply()
    }
}

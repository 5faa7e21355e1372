package org.braritro.app.data

/** A guidance language: its locale, its name on the Settings screen and the phrases a run speaks. */
enum class Lang(
    val code: String,
    val country: String,
    val label: String,
    val begin: String,
    val rest: String,
    val half: String,
    val done: String,
) {
    EN("en", "US", "English", "Let's begin.", "Time for a break.", "Halfway there.", "Time is up."),
    GU("gu", "IN", "ગુજરાતી", "ચાલો શરૂ કરીએ.", "હવે વિરામ લો.", "અડધો સમય પૂરો.", "સમય પૂરો થયો."),
}

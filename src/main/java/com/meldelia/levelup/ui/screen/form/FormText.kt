package com.meldelia.levelup.ui.screen.form

/**
 * What the user typed into a form field.
 */
class FormText(val text: String) {
    /** True when only blanks were typed. */
    val isBlank: Boolean
        get() = text.isBlank()
}

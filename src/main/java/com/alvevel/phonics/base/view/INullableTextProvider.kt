package com.alvevel.phonics.base.view

/**
 * Supplies an optional text, e.g. the title a screen shows in its navigation bar.
 */
interface INullableTextProvider {
    fun getText(): String?
}

/*
 * Holds an optional label and an enabled flag that defaults to true.
 */
package com.alvevel.phonics.base.view.parentcontrol.view

class ControlItem(
    val text: String? = null,
    val enabled: Boolean = true
)

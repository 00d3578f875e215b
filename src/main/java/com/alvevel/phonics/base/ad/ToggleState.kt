package com.alvevel.phonics.base.ad

/**
 * The outcome of a list load: enabled is true when more items could be loaded (the load went
 * through), false when it failed.
 */
data class ToggleState(val enabled: Boolean)

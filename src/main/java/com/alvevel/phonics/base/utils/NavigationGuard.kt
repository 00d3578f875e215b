package com.alvevel.phonics.base.utils

/**
 * A switch that screens consult before leaving by back: while isBlocking is true, a screen that
 * asks the guard (HomeActivityV6.canNavigateBack) refuses back navigation.
 */
object NavigationGuard {
    @Volatile
    var isBlocking: Boolean = false
}

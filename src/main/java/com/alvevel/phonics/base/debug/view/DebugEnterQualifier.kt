package com.alvevel.phonics.base.debug.view

/**
 * The Koin name the debug entry's presenter is registered under (the DebugPanel marker).
 */
typealias DebugEnterQualifier = DebugPanel

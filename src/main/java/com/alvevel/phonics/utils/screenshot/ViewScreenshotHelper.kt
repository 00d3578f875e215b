package com.alvevel.phonics.utils.screenshot

/**
 * Captures a region of a view to a file; the capturer is ViewScreenshot.
 */
typealias ViewScreenshotHelper = ViewScreenshot

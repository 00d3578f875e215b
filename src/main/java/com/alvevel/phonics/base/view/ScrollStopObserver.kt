package com.alvevel.phonics.base.view

/**
 * Reports when a scroll view comes to rest; the detector is ScrollStopDetector.
 */
typealias ScrollStopObserver = ScrollStopDetector

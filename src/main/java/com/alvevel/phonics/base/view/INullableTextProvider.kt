package com.alvevel.phonics.base.view

/**
 * The page-title provider EventTracker looks for is NullableTextProvider; INullableTextProvider is
 * the name the base activity implements it by.
 */
typealias INullableTextProvider = NullableTextProvider

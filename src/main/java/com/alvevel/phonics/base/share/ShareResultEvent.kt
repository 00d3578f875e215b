package com.alvevel.phonics.base.share

import com.alvevel.phonics.base.lottie.SharePlatform

/**
 * What the screenshot share screen posts on "shareResult" after sharing: the chosen platform.
 */
typealias ShareResultEvent = SharePlatform

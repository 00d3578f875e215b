package com.alvevel.phonics.home.view

/**
 * The home page's bottom ad block: the title and subtitle of the first ad fetch and the ads of the
 * second (BottomAdSetter builds it; either part is null when its fetch failed).
 */
data class BottomAdInfo(
    val title: String?,
    val subTitle: String?,
    val ads: List<Any>?
)

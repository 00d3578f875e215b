/*
 * Holds a section title whose getUrl returns the moreurl link.
 */
package com.alvevel.phonics.base.model

import com.alvevel.phonics.base.contract.UrlProvider

data class TitleModel(
    var name: String?,
    var more: String?,
    var moreurl: String?
) : UrlProvider{

    override fun getUrl(): String? = moreurl

}

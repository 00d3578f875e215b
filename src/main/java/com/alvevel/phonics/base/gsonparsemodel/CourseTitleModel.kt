/*
 * Course heading data whose moreurl also serves as the URL given through UrlProvider.
 */
package com.alvevel.phonics.base.gsonparsemodel

import com.alvevel.phonics.base.contract.UrlProvider

data class CourseTitleModel(
    var name: String?,
    var more: String?,
    var image: String?,
    var moreurl: String?
) : UrlProvider {
    override fun getUrl(): String? = moreurl
}

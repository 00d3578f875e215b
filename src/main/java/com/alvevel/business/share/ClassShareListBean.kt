/*
 * One parsed share list page; on failure only error is set and the other fields stay null.
 */
package com.alvevel.business.share

import im.core.model.group.ShareClassBean
import network.error.NetworkErrorBean

data class ClassShareListBean(val groups: List<ShareClassBean>? = null,val offset: Int? = null,
                        val hasMore: Boolean? = null, var error: NetworkErrorBean? = null)

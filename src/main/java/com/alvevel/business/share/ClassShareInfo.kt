/*
 * Result of a share info request: the listener fills either info or errorBean.
 */
package com.alvevel.business.share

import network.error.NetworkErrorBean
import org.json.JSONObject

data class ClassShareInfo(val info: JSONObject? = null, val errorBean: NetworkErrorBean? = null)

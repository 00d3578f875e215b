/*
 * Holds an action string and a JSON value for later parsing.
 */
package com.alvevel.phonics.gsonparsemodel

import com.google.gson.JsonElement

class WXAction{
    var action: String? = null //类型
    var value:JsonElement? = null //需要进行解析
}

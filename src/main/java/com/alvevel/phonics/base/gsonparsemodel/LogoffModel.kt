/*
 * Account deletion data: a pass flag plus reasons, which can be read back as a numbered list.
 */
package com.alvevel.phonics.base.gsonparsemodel

import android.text.TextUtils

import java.util.ArrayList

// 账号注销
data class LogoffModel(var pass: Boolean?, var reasons: ArrayList<String>?) {

    var reasonsWithIndex: ArrayList<String>? = null
        get() {
            reasons?.let {
                ArrayList<String>().run {
                    field = this

                    var i = 0
                    // Empty items are skipped and not counted, so reasons "a", "", "b" give "1、a"
                    // and "2、b".
                    for (item in it) {
                        if (!TextUtils.isEmpty(item)) {
                            add("${++i}、$item")
                        }
                    }

                    return this
                }
            }
            return null
        }

}

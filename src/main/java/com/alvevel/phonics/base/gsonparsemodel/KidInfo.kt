/*
 * Child profile kept as a Room entity and parsed with Gson, which accepts either "childbirth" or
 * "birth". Two display strings for birth date and sex are derived on read, and Room ignores them.
 */
package com.alvevel.phonics.base.gsonparsemodel

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName
import com.obvalia.utils.DateUtil

@Entity
data class KidInfo(
    @PrimaryKey var id: Long,
    var name: String? = null,
    var age: String? = null,
    @SerializedName(value = "childbirth", alternate = ["birth"]) var birth: Long? = null,
    var avatar: String? = null,
    var sex: Int? = null
) {

    // birth is stored in seconds; formatted as a date joined by "-"
    @Ignore
    var childBirthString: String? = null
        get() {
            // A null or 0 birth gives an empty string; otherwise seconds become milliseconds, e.g.
            // 1500000000 becomes 1500000000000.
            return birth?.let {
                if (it == 0L) {
                    ""
                } else {
                    DateUtil.formatDate(it * 1000L, "-")
                }
            } ?: ""
        }

    @Ignore
    var sexString: String? = null
        get() {
            // A sex of 0 or 1 maps to its label; null or any other value gives an empty string.
            return when (sex) {
                0 -> "男生"
                1 -> "女生"
                else -> ""
            }
        }
}

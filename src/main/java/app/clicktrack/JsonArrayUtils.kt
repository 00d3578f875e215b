/*
 * Joins a JSONArray's elements into a comma-separated string with no trailing comma, so [1,"a",2]
 * gives 1,a,2; a null or empty array gives an empty string.
 */
@file:JvmName("JsonArrayUtils")

package app.clicktrack

import org.json.JSONArray

fun joinWithCommas(array: JSONArray?): String {
    if (array == null) {
        return ""
    }
    if (array.length() <= 0) {
        return ""
    }
    val sb = StringBuffer()
    for (i in 0 until array.length()) {
        if (i == array.length() - 1) {
            sb.append(
                array.get(i)
            )
        } else {
            sb.append(
                array.get(i).toString() + ","
            )
        }
    }
    return sb.toString()
}

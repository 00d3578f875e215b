/*
 * Requests the phonics course group config and parses each response object into ParsedProductItem
 * with Gson. The inherited items list is exposed through getProductItems.
 */
package com.alvevel.phonics.course

import com.alvevel.phonics.course.gsonparsemodel.ParsedProductItem
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.JsonUtils
import app.net.BaseRequest
import org.json.JSONObject

class ProductLoader : BaseRequest<ParsedProductItem>() {

    fun getProductItems():ArrayList<ParsedProductItem>?{
        // Returns the list inherited from BaseRequest, without copying it.
        return items;
    }

    /**
     * Adds no parameters beyond those from the base class.
     */
    override fun handleCate(global: JSONObject) {
        super.handleCate(global)
    }

    override fun getPath(): String {
        return "/wechat/wechatcourse/phonics/coursegroup/conf"
    }

    override fun parse(jsonData: JSONObject?): ParsedProductItem? {
        var model: ParsedProductItem? = null
        if (jsonData != null) {
            val jsonString = jsonData.toString()
            try {
                model = JsonUtils.getGson().fromJson(jsonString, ParsedProductItem::class.java)
            } catch (e: JsonSyntaxException) {
            }

        }
        // Null for null input or malformed JSON.
        return model
    }
}

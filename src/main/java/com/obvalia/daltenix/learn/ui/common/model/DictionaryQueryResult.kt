/*
 * Holds one word lookup parsed from a JSON object: UK and US phonetic symbols and audio URLs, a
 * found flag and the list of explanations. parse fills these from the object's keys and returns
 * the same instance; a null object leaves the strings empty and isFound false.
 */
package com.obvalia.daltenix.learn.ui.common.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * 查词结果
 */
public class DictionaryQueryResult {
    public var isFound: Boolean = false
        private set

    /**
     * 英音音标
     */
    public var englandPhoneticSymbol: String = ""
        private set
    /**
     * 英音音频地址
     */
    public var englandSpeakUrl: String = ""
        private set
    /**
     * 美音 音标
     */
    public var usPhoneticSymbol: String = ""
        private set
    /**
     * 美音音频地址
     */
    public var usSpeakUrl: String = ""
        private set

    /**
     * 所有释义
     */
    public var explains: ArrayList<String> = arrayListOf<String>()


    /**
     * 解析释义列表，为空时不做处理
     */
    private fun parseExplains(json: JSONArray?) {
        // Entries are appended to the existing list rather than replacing it.
        json?.let {
            for (i in 0 until it.length()) {
                explains.add(it.optString(i))
            }
        }
    }

    public fun parse(json: JSONObject?): DictionaryQueryResult {

        this.englandPhoneticSymbol = json?.optString("ukphonetic") ?: ""
        this.englandSpeakUrl = json?.optString("ukspeech") ?: ""

        this.usPhoneticSymbol = json?.optString("usphonetic") ?: ""
        this.usSpeakUrl = json?.optString("usspeech") ?: ""

        // optBoolean yields false when "isfind" is absent or not boolean-like.
        this.isFound = json?.optBoolean("isfind") ?: false

        this.parseExplains(json?.optJSONArray("explains"))

        return this
    }

    /**
     * Leaves out isFound and both audio URLs.
     */
    override fun toString(): String {
        return "DictionaryQueryResult(englandPhoneticSymbol='$englandPhoneticSymbol', usPhoneticSymbol='$usPhoneticSymbol', explains=$explains)"
    }
}

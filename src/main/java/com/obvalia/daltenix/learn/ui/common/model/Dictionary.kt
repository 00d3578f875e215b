/*
 * Posts a word to the dictionary query endpoint and reports back through the listener: success
 * parses the response's "ent"."info" object into a DictionaryQueryResult, failure passes the
 * server's error message.
 */
package com.obvalia.daltenix.learn.ui.common.model

import com.alvevel.business.server.ServerRequest
import org.json.JSONObject

/**
 * 字典
 */
public class Dictionary {
    /**
     * 查询结果监听器
     */
    public interface OnQureyFinished {
        /**
         * 查询结束
         * @param result 数据结果
         */
        fun onQueryFinished(result: DictionaryQueryResult)

        /**
         * 查询失败
         * @param msg 错误信息
         */
        fun onQueryFailed(msg: String)
    }

    public companion object {

        /**
         * 查词
         */
        public fun query(word: String, listener: OnQureyFinished) {
            // Exceptions while building or posting the request are swallowed, leaving the listener
            // uncalled.
            try {
                val json = JSONObject()
                json.put("q", word)

                ServerRequest.post("/dictionary/query", json) {
                    if (it.result.success) {
                        // A missing "ent" or "info" gives null, which parse turns into empty
                        // fields and isFound false.
                        val pron = it.result.data.optJSONObject("ent")?.optJSONObject("info")
                        listener.onQueryFinished(DictionaryQueryResult().parse(pron))
                    } else {
                        listener.onQueryFailed(it.result.errorMessage())
                    }
                }

            } catch (e: Exception) {
                // 请求构建失败时忽略
            }
        }
    }
}

/*
 * Implements ScanCardRepository by handing each of its three calls, unchanged, to the ScanCardApi
 * passed in. The upload, the score lookup and the word fetch all run in that data source and
 * answer through the caller's own listener or callback. Nothing is cached or changed in between.
 */
package com.alvevel.phonics.scancard

import app.http.client.ApiClient
import app.http.client.HttpManager
import app.http.client.HttpTask
import com.alvevel.phonics.base.banner.ScanCardApi
import com.alvevel.phonics.base.banner.ScanCardRepository
import com.alvevel.phonics.base.gsonparsemodel.ScanCardScore
import com.alvevel.phonics.base.gsonparsemodel.WorldModel
import org.json.JSONObject

class ScanCardDataRepository(
    private val dataSource: ScanCardApi
) : ScanCardRepository {

    override fun uploadScan(
        files: Collection<ApiClient.FormPart>,
        `object`: JSONObject,
        listener: HttpTask.OnTaskFinishListener
    ) {
        dataSource.uploadScan(files, `object`, listener)
    }

    override fun fetchScanScore(
        uri: String,
        text: String,
        callback: (ScanCardScore?) -> Unit
    ) {
        dataSource.fetchScanScore(uri, text, callback)
    }


    override fun fetchWorld(key: String, block: (Result<WorldModel>) -> Unit) {
        dataSource.fetchWorld(key, block)
    }

}

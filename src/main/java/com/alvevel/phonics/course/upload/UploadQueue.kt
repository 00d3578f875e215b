/*
 * Runs a single background worker that uploads queued recordings through AudioUploader, retries
 * failures with growing delays and keeps each record in the study-info database. First access to
 * the object opens the database and starts the worker. The worker loads stored records, then
 * repeatedly takes an item, saves it if it has no row yet, and drops, requeues or uploads it
 * depending on checkRetryState. The worker and the reset task share the items, so retryCount and
 * lastUploadTime are changed inside synchronized blocks on the item.
 */
package com.alvevel.phonics.course.upload

import android.os.SystemClock
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.db.StudyInfoDao
import com.alvevel.phonics.base.db.UserDatabase
import com.alvevel.phonics.base.extension.logDebug
import com.alvevel.phonics.base.extension.nowSeconds
import com.alvevel.phonics.base.extension.runInBackground
import com.alvevel.phonics.base.gsonparsemodel.StudyInfoModel
import com.alvevel.phonics.base.gsonparsemodel.UploadBusinessModel
import com.alvevel.phonics.base.gsonparsemodel.UploadState
import com.alvevel.phonics.base.gsonparsemodel.toStudyInfoModel
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.pow

object UploadQueue {
    /**
     * Codes returned by checkRetryState and matched in the worker loop.
     */
    val retryTooManyResult = -1
    val retryNotTimeResult = -2
    val readyResult = 0

    /**
     * Holds at most 100 pending items; offer returns false when the queue is full instead of
     * blocking.
     */
    val uploadQueue = LinkedBlockingQueue<StudyInfoModel>(100)
    val database: StudyInfoDao
    /**
     * Completion handlers looked up by an item's business model after each upload; a missing entry
     * is simply skipped.
     */
    val callbacks = HashMap<UploadBusinessModel, (Result<UploadBusinessModel>) -> Unit>()
    // 控制工作线程是否继续运行
    var isRunning = true
        private set

    init {
        database = UserDatabase.getDatabase(AppContextHolder2.getApplication()).studyInfoDao
        startWorker()
    }

    /**
     * When the queue is full, the item is written to the database on a background thread instead
     * of being dropped; the return value tells whether it went into memory.
     */
    private fun enqueue(model: UploadBusinessModel): Boolean {
        val sessionData: StudyInfoModel = model.toStudyInfoModel()

        val offer = uploadQueue.offer(sessionData)
        if (!offer) {
            runInBackground {
                synchronized(sessionData) {
                    saveToDatabase(sessionData)
                }
            }
        }
        return offer
    }

    fun submit(it: UploadBusinessModel) {
        enqueue(it)
    }

    fun retryFailedUploads() {
        runInBackground(ResetRetryTask)
    }

    private object ResetRetryTask : () -> Unit {
        override fun invoke() {
            // Resetting retryCount to 0 makes checkRetryState report ready on the next pass; items
            // dropped for too many retries are no longer in the queue and stay dropped.
            for (item in uploadQueue) {
                synchronized(item) {
                    item.retryCount = 0
                    database.updateStudyInfo(item)
                }
            }
        }
    }

    fun saveToDatabase(data: StudyInfoModel) {
        // An id of 0 marks a record without a row; storing the inserted row id back stops later
        // calls from inserting it again.
        if (data.id == 0L) {
            data.id = database.insertStudyInfo(data)
            logDebug("add from business {$data")
        }
    }

    fun startWorker() {
        runInBackground(UploadWorker)
    }

    private object UploadWorker : () -> Unit {
        override fun invoke() {
            // Loads up to 50 stored records, queried with the server time and the POST state name,
            // before the loop starts, so records persisted earlier rejoin the queue.
            val sessions: Array<StudyInfoModel>? =
                database.getRecentStudyInfos(AppGlobals.getServerTime(), UploadState.POST.name, 50)

            sessions?.let {
                for (s in it) {
                    uploadQueue.add(s)
                    logDebug("add from database {$s")
                }
            }
    
            while (isRunning) {
                val item = uploadQueue.take()
                saveToDatabase(item)

                // The retry check reads fields that ResetRetryTask may reset, hence the lock.
                val retryState = synchronized(item) { checkRetryState(item) }
                when (retryState) {
                    // The item is not put back, so it leaves the queue for good.
                    retryTooManyResult -> logDebug("{$item} retry too many times")
                    // A not-yet-due item goes to the tail so other items get a turn, and the 100
                    // ms sleep below limits how fast such items cycle.
                    retryNotTimeResult -> {
                        logDebug("{$item} retry not time")
                        uploadQueue.offer(item)
                    }

                    readyResult -> {
                        synchronized(item) {
                            // Counting the attempt before the upload leaves retryCount at 1 after
                            // the first try, and lastUploadTime starts the backoff clock.
                            item.retryCount++
                            item.lastUploadTime = nowSeconds()
                        }

                        AudioUploader(item.info) { result ->
                            runInBackground {
                                val success = result.getOrNull()
                                if (success != null) {
                                    item.state = UploadState.POST.name
                                    val rowCount = database.updateStudyInfo(item)

                                    callbacks[item.info]?.invoke(Result.success(item.info))
                                    logDebug("database update finish {$rowCount columns updated")
                                }
                                val reason = result.exceptionOrNull()
                                if (reason != null) {
                                    item.state = UploadState.UPLOAD_ERROR.name
                                    val rowCount = database.updateStudyInfo(item)
                                    logDebug("database update finish {$rowCount columns updated")

                                    callbacks[item.info]?.invoke(Result.failure(reason))
                                    uploadQueue.offer(item)
                                }
                                logDebug("finish {$item")
                            }
                        }
                    }
                }

                // 每隔 100ms 检查一次队列
                SystemClock.sleep(100)
            }
        }
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    fun checkRetryState(data: StudyInfoModel): Int {
        // Worked example: retryCount 2 waits 4^2 = 16 after lastUploadTime, counts from 5 to 10
        // are capped at 4^5 = 1024, and a count of 11 or more gives up.
        if (data.retryCount > 10) {
            return retryTooManyResult
        }

        val retryInterval = 4.0.pow(data.retryCount.coerceAtMost(5).toDouble()).toInt()
        val nextRetryTime = data.lastUploadTime + retryInterval

        // A count of 0, as after a reset, is ready regardless of the last upload time.
        if (data.retryCount != 0 && nextRetryTime > nowSeconds()) {
            return retryNotTimeResult
        }

        return readyResult
    }
}

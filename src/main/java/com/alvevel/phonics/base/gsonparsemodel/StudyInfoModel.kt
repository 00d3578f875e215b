/*
 * Room entity for one queued study upload. Room stores the embedded payload's path and info as
 * columns, and state holds an UploadState name.
 */
package com.alvevel.phonics.base.gsonparsemodel

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class StudyInfoModel(
        @PrimaryKey(autoGenerate = true)
        var id: Long = 0,
        var uid: Long,
        @Embedded
        var info: UploadBusinessModel,
        var startTime: Long = 0L,
        var lastUploadTime: Long = 0L,
        var retryCount: Int = 0,
        var state: String = UploadState.JOIN.name
)

package com.alvevel.phonics.base.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.alvevel.phonics.base.gsonparsemodel.StudyInfoModel

/**
 * Study results waiting to be uploaded (see course/upload/UploadQueue).
 */
@Dao
interface StudyInfoDao {
    /**
     * Returns the row id Room gives the new row.
     */
    @Insert
    fun insertStudyInfo(info: StudyInfoModel): Long

    /**
     * Returns the number of rows changed (0 when the id is not stored).
     */
    @Update
    fun updateStudyInfo(info: StudyInfoModel): Int

    /**
     * The user's newest rows that are not yet in the given state, at most limit of them.
     */
    @Query("SELECT * FROM StudyInfoModel WHERE uid = :uid AND state != :state ORDER BY startTime DESC LIMIT :limit")
    fun getRecentStudyInfos(uid: Long, state: String, limit: Int): Array<StudyInfoModel>
}

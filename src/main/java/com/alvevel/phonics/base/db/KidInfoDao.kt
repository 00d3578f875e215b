package com.alvevel.phonics.base.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alvevel.phonics.base.gsonparsemodel.KidInfo

/**
 * The stored profile of the signed-in user's child.
 */
@Dao
interface KidInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertKidInfo(info: KidInfo)

    @Query("UPDATE kidinfo SET  birth= :birth WHERE id = :id")
    fun updateBirth(id: Long, birth: Long): Int

    @Query("UPDATE kidinfo SET sex= :sex WHERE id = :id")
    fun updateSex(id: Long, sex: Int): Int

    @Query("SELECT * FROM kidinfo WHERE id = :id")
    fun getKidInfo(id: Long): LiveData<KidInfo>
}

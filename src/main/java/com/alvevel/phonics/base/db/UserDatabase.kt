package com.alvevel.phonics.base.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.alvevel.phonics.base.gsonparsemodel.StudyInfoModel

/**
 * The app's local database: the "me" header, the child's profile and the study results waiting
 * for upload. One instance per process.
 */
@Database(entities = [MineHeadModel::class, KidInfo::class, StudyInfoModel::class], version = 1, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {

    abstract val mineHeadDao: MineHeadDao

    abstract val kidInfoDao: KidInfoDao

    abstract val studyInfoDao: StudyInfoDao

    companion object {
        @Volatile
        private var instance: UserDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): UserDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, UserDatabase::class.java, "phonics_user.db")
                    .build()
                    .also { instance = it }
            }
        }
    }
}

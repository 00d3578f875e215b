/*
 * Reads and writes the cached user header and kid info through two DAOs. The fetch methods turn a
 * DAO LiveData into a one-shot callback: an observer forwards the first emitted value, possibly
 * null, wrapped in Result.success, then detaches itself. The update and save methods hand their
 * DAO writes to runInBackground.
 */
package com.alvevel.phonics.me.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.alvevel.phonics.base.db.KidInfoDao
import com.alvevel.phonics.base.db.MineHeadDao
import com.alvevel.phonics.base.extension.runInBackground
import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel

class MeInfoLocalDataSource(private val userDao: MineHeadDao, private val kidInfoDao: KidInfoDao) {

    fun fetchKidInfo(userId: Long, block: ((Result<KidInfo?>) -> Unit)) {
        // Declared before the observer and assigned afterwards so the observer can remove itself
        // from the same LiveData it was attached to.
        var liveData: LiveData<KidInfo>? = null
        val observer = object : Observer<KidInfo?> {
            override fun onChanged(t: KidInfo?) {
                block.invoke(Result.success(t))
                liveData?.removeObserver(this)
            }
        }
        liveData = kidInfoDao.getKidInfo(userId)
        // observeForever has no lifecycle owner, so the removeObserver in onChanged is what ends
        // the subscription; LiveData requires this call on the main thread.
        liveData.observeForever(observer)
    }

    fun fetchMineHead(userId: Long, block: ((Result<MineHeadModel?>) -> Unit)) {
        var liveData: LiveData<MineHeadModel>? = null
        val observer = object : Observer<MineHeadModel?> {
            override fun onChanged(t: MineHeadModel?) {
                block.invoke(Result.success(t))
                liveData?.removeObserver(this)
            }
        }
        liveData = userDao.findById(userId)
        liveData.observeForever(observer)
    }

    fun updateKidInfoStatus(userId: Long, status: Long, block: ((Result<KidInfo?>) -> Unit)) {
        runInBackground {
            kidInfoDao.updateBirth(userId, status)
        }
    }

    fun updateKidInfoSetting(userId: Long, setting: Int, block: ((Result<KidInfo?>) -> Unit)) {
        runInBackground {
            kidInfoDao.updateSex(userId, setting)
        }
    }

    fun saveKidInfo(userId: Long, kidInfo: KidInfo?, block: ((Result<KidInfo>) -> Unit)) {
        // A null model is ignored; otherwise its id is overwritten with userId before the insert,
        // which also changes the caller's object.
        kidInfo ?: return
        runInBackground {
            kidInfo.id = userId
            kidInfoDao.insertKidInfo(kidInfo)
        }
    }

    fun saveMineHead(userId: Long, mineHead: MineHeadModel?, block: ((Result<MineHeadModel>) -> Unit)) {
        mineHead ?: return
        runInBackground {
            mineHead.id = userId
            userDao.insert(mineHead)
        }
    }
}

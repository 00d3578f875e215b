/*
 * Keeps a kid-info object and a header model in memory, passing each change both to a caller's
 * callback and to LiveData observers. Every path ends in applyKidInfo or applyMineHead, which call
 * the callback with a success Result before posting the value. Applying kid info also copies the
 * kid's name and avatar into the header model, republishing it only when they differ. Refreshes
 * and updates act on the objects stored through setKidInfo and setMineHead; until then they report
 * null.
 */
package com.alvevel.phonics.me.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel

class UserInfoRepository {
    var kidInfo: KidInfo? = null
        private set
    var mineHead: MineHeadModel? = null
        private set

    private val _kidInfoData: MutableLiveData<KidInfo?> = MutableLiveData()
    private val _mineHeadData: MutableLiveData<MineHeadModel?> = MutableLiveData()

    val kidInfoData: LiveData<KidInfo?>
        get() = _kidInfoData
    val mineHeadData: LiveData<MineHeadModel?>
        get() = _mineHeadData

    private fun applyKidInfo(block: (Result<KidInfo?>) -> Unit, kidInfo: KidInfo?) {
        block(Result.success(kidInfo))
        // Assigning value directly requires the main thread, so these methods must be called from
        // it.
        _kidInfoData.value = kidInfo
        // Keep the header's nickname and avatar in sync with the kid info
        updateNickname(this.kidInfo?.name)
        updateAvatar(this.kidInfo?.avatar)
    }

    private fun applyMineHead(block: (Result<MineHeadModel?>) -> Unit, mineHead: MineHeadModel?) {
        block(Result.success(mineHead))
        _mineHeadData.value = mineHead
    }

    private fun updateAvatar(avatar: String?) {
        // With no header stored, a non-null avatar still passes this check, so a null header is
        // posted again.
        if(mineHead?.avatar != avatar) {
            mineHead?.run {
                this.avatar = avatar
            }
            applyMineHead({}, mineHead)
        }
    }
    private fun updateNickname(name: String?) {
        if(mineHead?.nickname != name) {
            mineHead?.run {
                nickname = name
            }
            applyMineHead({}, mineHead)
        }
    }

    fun refreshKidInfo(userId: Long, block: (Result<KidInfo?>) -> Unit) {
        // Only re-emits the cached value; userId is not read.
        applyKidInfo(block, kidInfo)
    }

    fun refreshMineHead(userId: Long, block: (Result<MineHeadModel?>) -> Unit) {
        applyMineHead(block, mineHead)
    }

    fun updateBirth(kidId: Long, birth: Long, block: (Result<KidInfo?>) -> Unit) {
        // With no kid info stored, the birth is dropped and null is reported.
        kidInfo?.run {
            this.birth = birth
        }
        applyKidInfo(block, kidInfo)
    }

    fun updateName(kidId: Long, name: String): Observable<String> {
        kidInfo?.run {
            this.name = name
        }
        applyKidInfo({}, kidInfo)
        // The returned source never emits
        return Observable.create {  }
    }

    fun updateSex(kidId: Long, sex: Int, block: (Result<KidInfo?>) -> Unit) {
        kidInfo?.run {
            this.sex = sex
        }
        applyKidInfo(block, kidInfo)
    }

    fun setKidInfo(userId: Long, _kidInfo: KidInfo?, block: (Result<KidInfo?>) -> Unit) {
        // A null argument is ignored: neither the callback nor LiveData fires.
        _kidInfo?.apply {
            kidInfo = this
            applyKidInfo(block, kidInfo)
        }
    }

    fun setMineHead(userId: Long, _mineHead: MineHeadModel?, block: (Result<MineHeadModel?>) -> Unit) {
        _mineHead?.apply {
            mineHead = this
            applyMineHead(block, mineHead)
        }
    }
}

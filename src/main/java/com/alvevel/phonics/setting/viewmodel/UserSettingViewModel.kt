/*
 * Exposes a kid's profile, and edits to it, on top of a MeInfoRepository. kidInfoLiveData mirrors
 * the repository's live data through a mediator source that is added in init and removed in
 * onCleared. The refresh, birthday and gender calls pass the server time to repository fetches
 * with empty callbacks, so their results reach observers only through that mirrored live data.
 * Avatar editing takes two steps: cropAndPickPhoto writes the chosen image to the edit temp file
 * and starts a crop activity that writes into the avatar file, and uploadAvatar later sends that
 * same avatar file.
 */
package com.alvevel.phonics.setting.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.camera.CropImageIntentBuilder
import com.android.camera.d
import com.android.camera.k_2
import com.alvevel.phonics.R
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.alvevel.phonics.me.repository.MeInfoRepository
import java.io.FileOutputStream

class UserSettingViewModel(private val kidDataHelper: MeInfoRepository) :
    ViewModel() {

    val kidInfoLiveData = MediatorLiveData<KidInfo>()
    val messageLiveData = MutableLiveData<String>()

    init {

        // Each repository emission is copied into this mediator; without the source,
        // kidInfoLiveData would never get a value.
        kidInfoLiveData.addSource(kidDataHelper.kidInfoLiveData) {
            kidInfoLiveData.value = it
        }
    }

    fun refreshKidInfo() {
        kidDataHelper.fetchKidInfo(true, AppGlobals.getServerTime()) {
        }
    }

    fun updateBirthday(birthday: Long) {
        kidDataHelper.fetchKidInfoWithCache(AppGlobals.getServerTime(), birthday) {
        }
    }

    fun updateGender(gender: Int) {
        kidDataHelper.fetchChildInfo(AppGlobals.getServerTime(), gender) {
        }
    }

    /**
     * Does nothing when imagePath is null. The crop result lands in getAvatarFile(), which is the
     * same file uploadAvatar sends.
     */
    fun cropAndPickPhoto(context: Activity, imagePath: String?, requestCode: Int) {
        if (null == imagePath) {
            return
        }

        kidDataHelper.deleteAvatarFile()
        // The crop output is 800 by 800 and goes straight into the avatar file, which the line
        // above deletes first.
        val cropIntentBuilder = CropImageIntentBuilder(800, 800, Uri.fromFile(kidDataHelper.getAvatarFile()))
        cropIntentBuilder.setOutlineColor(context.resources.getColor(R.color.a_font_2))
        cropIntentBuilder.setOutputFormat(Bitmap.CompressFormat.JPEG.toString())
        kidDataHelper.deleteAvatarEditTempFile()
        val bmp = BitmapFactory.decodeFile(imagePath)
        val bitmap =
            k_2.k(bmp, d.d(imagePath))
        // If bitmap is null, nothing is written after the delete above, so the crop is not
        // started.
        if (null != bitmap) {
            val avatarFile = kidDataHelper.getAvatarEditTempFile()
            FileOutputStream(avatarFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
        } else {
            return
        }
        cropIntentBuilder.setSourceImage(Uri.fromFile(kidDataHelper.getAvatarEditTempFile()))
        context.startActivityForResult(cropIntentBuilder.getIntent(context), requestCode)
    }

    fun uploadAvatar() {
        kidDataHelper.uploadKidAvatar(AppGlobals.getServerTime(), kidDataHelper.getAvatarFile()) {
        }
    }

    override fun onCleared() {
        super.onCleared()
        kidInfoLiveData.removeSource(kidDataHelper.kidInfoLiveData)
    }
}

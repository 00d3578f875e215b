/*
 * Uploads pictures one at a time to the photo upload endpoint, gathers each picture's JSON into a
 * shared array and hands that array to a listener once the whole batch is done; it also prepares
 * local copies with thumbnails and deletes those files afterwards. uploadPhotos works through the
 * batch by calling itself: each call takes the first picture, sends it through uploadPhoto and
 * handleUploadResult if it is local (or reuses it as is if not), appends the JSON, then recurses
 * on the rest with isContinued set to true. totalCount and resultArray are object-level state that
 * is reset only by a call with isContinued false, so two batches running at once would share them.
 * A progress HUD shows "n / total" and is dismissed when the batch finishes or an upload fails.
 */
package com.alvevel.phonics.r.ugc

import android.app.Activity
import android.text.TextUtils
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.bridge.NetworkConfig
import app.http.client.ApiClient
import app.http.client.HttpTask
import com.obvalia.image.BitmapHelper
import com.obvalia.image.PictureInfo
import com.obvalia.utils.toast.ToastUtil
import lib.media.image.thumbnail.ThumbnailMaker
import java.io.File
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PhotoUploader {
    /**
     * Size of the batch as seen by its first call; later calls compare it with the remaining count
     * to show progress.
     */
    private var totalCount = 0
    /**
     * Collects toJson() of every finished picture in batch order and is handed to ResultListener
     * at the end.
     */
    private var resultArray: JSONArray? = null

    /**
     * A null or empty list reports null at once. If a local upload fails, the HUD is dismissed,
     * the error is toasted, the remaining pictures are dropped and the listener is never called.
     */
    @JvmStatic
    fun uploadPhotos(activity: Activity, photos: ArrayList<PictureInfo>?, key: Any?, isContinued: Boolean, listener: ResultListener) {
        if (photos == null || photos.size == 0) {
            listener.onResult(null)
            return
        }
        // The recursion removes items from this copy, so the caller's list is left untouched.
        val photosCopy = ArrayList(photos)
        // A batch's first call must pass false so that resultArray exists before pictures are
        // appended to it.
        if (!isContinued) {
            resultArray = JSONArray()
            totalCount = photos.size
        }
        val curPhoto = photosCopy[0]
        // Position is total minus remaining plus one: with 5 in total and 3 left, the text reads
        // "3 / 5".
        XCProgressHUD.show(activity, activity.getString(R.string.upload_photo_num, (totalCount - photosCopy.size + 1).toString() + " / " + totalCount))
        if (curPhoto.isLocal) {
            uploadPhoto(key, curPhoto, object : PhotoUploadCallback {
                override fun onSuccess(photo: PictureInfo) {
                    try {
                        resultArray!!.put(photo.toJson())
                        // remove(Object) drops the first equal element, which is curPhoto at index
                        // 0 even if the list holds duplicates.
                        photosCopy.remove(curPhoto)
                        if (photosCopy.size > 0) {
                            uploadPhotos(activity, photosCopy, key, true, listener)
                        } else {
                            XCProgressHUD.dismiss(activity)
                            listener.onResult(resultArray)
                        }
                    } catch (e: JSONException) {
                        // If toJson throws here, the chain stops, the HUD stays up and the
                        // listener is not called.
                        e.printStackTrace()
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    XCProgressHUD.dismiss(activity)
                    ToastUtil.showMessage(errorMsg)
                }
            })
        } else {
            // Non-local pictures already carry remote data, so their JSON is added with no network
            // call.
            try {
                resultArray!!.put(curPhoto.toJson())
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                photosCopy.remove(curPhoto)
                if (photosCopy.size > 0) {
                    uploadPhotos(activity, photosCopy, key, true, listener)
                } else {
                    XCProgressHUD.dismiss(activity)
                    listener.onResult(resultArray)
                }
            }
        }
    }

    /**
     * A local picture is sent as a multipart "data" part read from its origin path; a non-local
     * one is reported as a success immediately. An empty origin fails with the data-error string
     * before any request is made.
     */
    @JvmStatic
    fun uploadPhoto(actionTag: Any?, photo: PictureInfo, listener: PhotoUploadCallback?) {
        if (photo.isLocal) {
            if (TextUtils.isEmpty(photo.origin)) {
                listener!!.onFailure(AppController.instance().application.getString(R.string.upload_photo_data_error))
                return
            }

            val forms: MutableList<ApiClient.FormPart?> = ArrayList()
            forms.add(ApiClient.FormPart(File(photo.origin), "data", "image/jpeg"))

            val param = JSONObject()
            try {
                param.put("busstype", "palfish_photo")
            } catch (e: JSONException) {
            }

            NetworkConfig.createListRequest("/upload/photo", forms, param) { task: HttpTask -> handleUploadResult(actionTag, listener, task) }
        } else {
            listener?.onSuccess(photo)
        }
    }

    /**
     * Builds the returned PictureInfo from the "tiny" and "origin" objects of the response data,
     * in the same (thumbnail, original) order that prepareLocalPhotos uses.
     */
    private fun handleUploadResult(actionTag: Any?, listener: PhotoUploadCallback?, task: HttpTask) {
        val result = task.response
        if (result.success) {
            val resultPhoto: PictureInfo
            // With an action tag the "url" fields are used, otherwise the "uri" fields
            if (actionTag != null) {
                resultPhoto = PictureInfo(
                    task.response.data.optJSONObject("tiny").optString("url"),
                    task.response.data.optJSONObject("origin").optString("url")
                )
            } else {
                resultPhoto = PictureInfo(
                    task.response.data.optJSONObject("tiny").optString("uri"),
                    task.response.data.optJSONObject("origin").optString("uri")
                )
            }

            listener?.onSuccess(resultPhoto)
        } else {
            listener?.onFailure(result.getErrorMessage())
        }
    }

    /**
     * Returns null for a null or empty list and skips empty paths. Each picture is copied into the
     * cache dir under the current millisecond time, and its thumbnail is written to the same path
     * with "thumb" appended. The first failed copy or thumbnail ends the loop, and the pictures
     * prepared so far are returned.
     */
    @JvmStatic
    fun prepareLocalPhotos(paths: MutableList<String?>?): ArrayList<PictureInfo>? {
        if (paths == null || paths.size <= 0) {
            return null
        }

        val photos = ArrayList<PictureInfo>()
        for (path in paths) {
            if (TextUtils.isEmpty(path)) {
                continue
            }

            val timestamp = System.currentTimeMillis()
            val targetPath = AppGlobals.getSettingsManager().getCacheDir() + timestamp

            var result = BitmapHelper.copyImage(File(path), File(targetPath), BitmapHelper.defaultFormat)
            if (!result) {
                break
            }

            result = ThumbnailMaker.createThumb(AppController.instance().application, File(targetPath), File("${targetPath}thumb"))
            if (!result) {
                break
            }
            photos.add(PictureInfo("${targetPath}thumb", targetPath))
        }
        return photos
    }

    /**
     * Deletes both the original and the thumbnail file; the results of delete() are ignored.
     */
    private fun deletePhotoFiles(photo: PictureInfo) {
        val originFile = File(photo.origin)
        originFile.delete()

        val thumbFile = File(photo.tiny)
        thumbFile.delete()
    }

    @JvmStatic
    fun deletePhotos(photos: ArrayList<PictureInfo>) {
        for (item in photos) {
            deletePhotoFiles(item)
        }
    }

    /**
     * Maps the response exactly as handleUploadResult does and serves uploadPhotoWithAction.
     */
    private fun handleUploadResultWithAction(actionTag: Any?, listener: PhotoUploadCallback?, task: HttpTask) {
        val result = task.response
        if (result.success) {
            val resultPhoto: PictureInfo
            if (actionTag != null) {
                resultPhoto = PictureInfo(
                    task.response.data.optJSONObject("tiny").optString("url"),
                    task.response.data.optJSONObject("origin").optString("url")
                )
            } else {
                resultPhoto = PictureInfo(
                    task.response.data.optJSONObject("tiny").optString("uri"),
                    task.response.data.optJSONObject("origin").optString("uri")
                )
            }

            listener?.onSuccess(resultPhoto)
        } else {
            listener?.onFailure(result.getErrorMessage())
        }
    }

    /**
     * Same request as uploadPhoto plus "action" = 1, but with no empty-origin check before the
     * file part is built.
     */
    fun uploadPhotoWithAction(actionTag: Any?, photo: PictureInfo, listener: PhotoUploadCallback?) {
        if (photo.isLocal) {
            val forms: MutableList<ApiClient.FormPart?> = ArrayList()
            forms.add(ApiClient.FormPart(File(photo.origin), "data", "image/jpeg"))

            val param = JSONObject()
            try {
                param.put("busstype", "palfish_photo")
                param.put("action", 1)
            } catch (e: JSONException) {
            }

            NetworkConfig.createListRequest("/upload/photo", forms, param) { task: HttpTask -> handleUploadResultWithAction(actionTag, listener, task) }
        } else {
            listener?.onSuccess(photo)
        }
    }

    /**
     * Receives the JSON array of the whole batch in input order, or null when the input list was
     * null or empty.
     */
    interface ResultListener {
        fun onResult(photos: JSONArray?)
    }

    interface PhotoUploadCallback {
        fun onSuccess(photo: PictureInfo)
        fun onFailure(errorMsg: String?)
    }
}

/*
 * Supplies the cells of a thumbnail grid for chosen photos, capped at maxCount, with one extra
 * "add" cell while below the cap. getCount counts that extra slot, getItem returns a fresh
 * PictureInfo for it, and getView draws it as a button that opens SelectLocalPicturesActivity
 * asking for the remaining number of pictures. Other cells show the thumbnail with a delete button
 * that removes the photo and refreshes. addPhotos appends picked photos up to the cap. The
 * optional listener hears when the picker is opened and when a photo is deleted.
 */
package com.alvevel.phonics.ui.picture

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.analytics.ReportManager
import app.media.ScreenUtils2
import com.bun.miitmdid.R
import com.alvevel.business.picture.PickerOptions
import com.alvevel.business.picture.SelectLocalPicturesActivity
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.view.PhCornerImageView
import com.obvalia.image.PictureInfo
import com.obvalia.utils.toast.ToastUtil
import java.io.File
import kotlin.math.min

class InnerPhotoThumbnailEditAdapter(
    context: Context?,
    private var photos: java.util.ArrayList<PictureInfo>?,
    private val maxCount: Int,
    private val tag: String
) : BaseAdapter() {

    /**
     * The report in getView is sent only when analyticsPage is non-empty.
     */
    private var analyticsPage: String = ""
    private var analyticsArea: String = ""

    private val inflater = LayoutInflater.from(context)

    fun addPhotos(photos: ArrayList<PictureInfo>?) {
        if (photos == null || photos.size < 1) {
            return
        }

        // Creates the list if it is null, then adds only as many photos as there are free slots.
        // For example, with maxCount 9, 7 held and 4 incoming, space is 2: a toast appears and the
        // first 2 are added.
        this.photos = (this.photos ?: ArrayList<PictureInfo>()).apply {
            val count = photos.size
            val space = min(count, maxCount - size)
            if (space < photos.size) {
                ToastUtil.show("最多可以有${maxCount}张图片")
            }
            addAll(photos.subList(0, space))
        }

        notifyDataSetChanged()
    }

    fun getPhotos(): ArrayList<PictureInfo> {
        // When no list exists, a new empty list is returned but not stored, so changes to it do
        // not reach the adapter.
        return photos ?: ArrayList()
    }

    override fun getCount(): Int {
        if (null == photos) {
            return 1
        }

        // With maxCount 3: no list gives 1 (only the add cell), 2 photos give 3, and 3 photos give
        // 3 with no add cell.
        return if (photos!!.size < maxCount) {
            photos!!.size + 1
        } else photos!!.size
    }

    override fun getItem(position: Int): Any {
        // A null or empty list, or a position past the last photo, yields a fresh PictureInfo;
        // that is the add cell.
        if (photos?.isEmpty() != false) {
            return PictureInfo()
        }

        val item = if (position < photos!!.size) {
            photos!![position]
        } else PictureInfo()

        return item
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder
        // Recycled views keep their ViewHolder in the view tag, so each lookup happens only once
        // per inflated view.
        if (null == convertView) {
            viewHolder = ViewHolder()
            view = inflater.inflate(R.layout.lk_add_information_picture_item, parent, false)

            viewHolder.deleteButton = view.findViewById(R.id.ibDelete)
            viewHolder.image = view.findViewById(R.id.image)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }
        val photo = getItem(position) as PictureInfo
        // The add cell is recognised through isEmptyLocal on the item returned by getItem.
        if (photo.isEmptyLocal) {
            AppGlobals.getMediaManager().displayResource(
                R.drawable.order_discuss_vedio_post_buton,
                viewHolder.image
            )

            viewHolder.deleteButton!!.visibility = View.GONE
            // Listeners are cleared or replaced on each bind, because a recycled view may move
            // between the add cell and a photo cell.
            viewHolder.deleteButton!!.setOnClickListener(null)
            viewHolder.image!!.setOnClickListener {
                val options = PickerOptions().apply {
                    // The picker asks for the remaining capacity: with maxCount 9 and 4 photos, it
                    // asks for 5.
                    maxCount = photos?.run {
                        this@InnerPhotoThumbnailEditAdapter.maxCount - size
                    } ?: this@InnerPhotoThumbnailEditAdapter.maxCount
                    sourceType = PickerOptions.PictureSourceType.kInnerPhoto
                    tag = this@InnerPhotoThumbnailEditAdapter.tag
                }
                SelectLocalPicturesActivity.open(inflater.context as Activity, options, 0)
                // Fired when the picker is opened, not when photos come back.
                listener?.onPhotosAdded()
            }
            if (!TextUtils.isEmpty(analyticsPage)) {
                ReportManager.reportWithTag(inflater.context, analyticsPage, analyticsArea)
            }
        } else {
            viewHolder.deleteButton!!.visibility = View.VISIBLE
            // For local photos, tiny is a file path that is turned into a file URI; for other
            // photos it is used as it is.
            val url = if (photo.isLocal) {
                val file = File(photo.tiny)
                Uri.fromFile(file).toString()
            } else {
                photo.tiny
            }
            val cornerSize = ScreenUtils2.dp2px(10f, AppController.instance().application)
            viewHolder.image!!.setCornerRadii(cornerSize, cornerSize, cornerSize, cornerSize)

            AppGlobals.getMediaManager().displayImage(
                url,
                viewHolder.image
            )

            // Removes the photo captured for this cell. After notifyDataSetChanged, the add cell
            // returns if the count drops below maxCount.
            viewHolder.deleteButton!!.setOnClickListener {
                photos!!.remove(photo)
                listener?.onPhotoRemoved()
                notifyDataSetChanged()
            }
            viewHolder.image!!.setOnClickListener(null)
        }

        return view
    }

    private var listener: OnPhotoChangeListener? = null

    fun setOnPhotoChangeListener(listener: OnPhotoChangeListener?) {
        this.listener = listener
    }

    interface OnPhotoChangeListener {
        fun onPhotosAdded()
        fun onPhotoRemoved()
    }

    inner class ViewHolder {
        var image: PhCornerImageView? = null
        var deleteButton: ImageView? = null
    }
}

/*
 * Holds share details as plain fields and turns them into a ShareInfo2 through an anonymous
 * object. Its getters read the current field values on each call, so later changes to the fields
 * still show through.
 */
package com.alvevel.phonics.base.gsonparsemodel

import android.graphics.Bitmap
import com.alvevel.phonics.base.share.ShareInfo2

class ShareInfoItem(
    var shareaddr: String?,
    var shareurl: String?,
    var title: String?,
    var desc: String?,
    var logo: String?
) {
    fun toShareModel() : ShareInfo2 {
        return object: ShareInfo2 {
            override fun getContent(): String? {
                return desc
            }

            /**
             * No bitmaps are supplied here: both image getters return null, and the thumbnail
             * comes only as the logo URL.
             */
            override fun getMiniProgramImage(): Bitmap? {
                return null
            }

            override fun getTargetUrl(): String? {
                return shareurl
            }

            override fun getThumb(): Bitmap? {
                return null
            }

            override fun getThumbUrl(): String? {
                return logo
            }

            override fun getTitle(): String? {
               return title
            }
        }
    }
}

/*
 * Renders a bullet of type 2 as two rounded avatars with one message line. setData decodes the
 * bullet's JSON content into a ChatMessage. fromAvatar goes to the left image and toAvatar to the
 * right. Other types leave the views as they were.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import app.media.ScreenUtils2
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.R
import com.alvevel.phonics.aicamera.GsonUtils
import com.alvevel.phonics.home.v6.model.BulletListResponse
import app.image.ImageServiceImpl

class TopLikeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.like_view, this)
        // Both avatars share the same 36dp radius, converted to pixels.
        val corner = ScreenUtils2.dpToPx(36f, context)
        findViewById<CornerImageView>(R.id.ivAvatarL).setCornerRadii(corner, corner, corner, corner)
        findViewById<CornerImageView>(R.id.ivAvatarR).setCornerRadii(corner, corner, corner, corner)
    }

    fun setData(msg: BulletListResponse.BulletItem) {
        if (msg.bullet?.bulletType == 2) {
            // Only fromAvatar, toAvatar and msg are read; the name field used by TopCommentView is
            // not shown here.
            val chatMessage = GsonUtils.fromJson<BulletListResponse.ChatMessage>(msg.bullet?.content, BulletListResponse.ChatMessage::class.java)
            ImageServiceImpl.getInstance().displayWithoutCallback(chatMessage.fromAvatar, findViewById<CornerImageView>(R.id.ivAvatarL))
            ImageServiceImpl.getInstance().displayWithoutCallback(chatMessage.toAvatar, findViewById<CornerImageView>(R.id.ivAvatarR))
            findViewById<TextView>(R.id.tvTitle).text = chatMessage.msg
        }
    }
}

/*
 * Renders one chat-style bullet item as a rounded avatar with a title and a description. setData
 * acts only on bullet type 3. It decodes the bullet's JSON content into a ChatMessage and puts its
 * avatar, name and msg into the views.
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

class TopCommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.top_comment_view, this)
        // 36dp is converted to pixels and applied to all four corners of the avatar.
        val corner = ScreenUtils2.dpToPx(36f, context)
        findViewById<CornerImageView>(R.id.ivAvatarL1).setCornerRadii(corner, corner, corner, corner)
    }

    fun setData(msg: BulletListResponse.BulletItem) {
        // For other bullet types, or a null bullet, the views keep whatever they showed before.
        if (msg.bullet?.bulletType == 3) {
            val chatMessage = GsonUtils.fromJson<BulletListResponse.ChatMessage>(msg.bullet?.content, BulletListResponse.ChatMessage::class.java)
            ImageServiceImpl.getInstance().displayWithoutCallback(chatMessage.avatar, findViewById<CornerImageView>(R.id.ivAvatarL1))
            findViewById<TextView>(R.id.tvTitle).text = chatMessage.name
            findViewById<TextView>(R.id.tvDesc).text = chatMessage.msg
        }
    }
}

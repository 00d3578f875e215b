/*
 * Turns each fetched bullet's JSON content into display text. A plain message becomes two colored
 * spans, the name and then the text. A message that carries rich text is formatted as HTML
 * instead. onSuccess writes the result into the response's own items, and onFinish passes that
 * same response object to FeedPopupScheduler.
 */
package com.alvevel.phonics.ui.widget

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import app.text.HtmlFormatter
import com.alvevel.phonics.aicamera.GsonUtils
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.course.audio.SpanUtils
import com.alvevel.phonics.home.v6.model.BulletListResponse
import com.alvevel.phonics.ui.util.FeedPopupScheduler
import com.obvalia.utils.AppContextHolder

class BulletListCallback : AlbumListCallback<BulletListResponse>() {

  override fun onSuccess(data: BulletListResponse?) {
    super.onSuccess(data)
    data?.content?.items?.forEach { item ->
      val msg = GsonUtils.fromJson(
        item.bullet?.content,
        BulletListResponse.ChatMessage::class.java
      )
      msg?.let {
        if (TextUtils.isEmpty(msg.richMsg)) {
          // Items with neither rich text nor plain text are skipped and keep whatever displayText
          // they already had.
          if (TextUtils.isEmpty(msg.msg)) return@let
          val spannableText = SpannableStringBuilder()
          var nameColor: Int = Color.WHITE
          var msgColor: Int = Color.WHITE
          // A null or unparseable color stops the block at that point; for example, name "#FF0000"
          // with message "bad" gives a red name and white text, while a bad name color leaves both
          // white.
          runCatching {
            nameColor = Color.parseColor(msg.nameColor)
            msgColor = Color.parseColor(msg.msgColor)
          }
          // Two spaces separate the name from the text; this changes the parsed message object,
          // not the bullet's stored content.
          if (!TextUtils.isEmpty(msg.name)) msg.name += "  "
          SpanUtils.appendStyledText(spannableText, msg.name, nameColor, 0)
          SpanUtils.appendStyledText(spannableText, msg.msg, msgColor, 0)
          item.bullet?.displayText = spannableText
        } else {
          item.bullet?.displayText = HtmlFormatter.format(AppContextHolder.getContext(), msg.richMsg)
        }
      }
    }
  }

  /**
   * Failures are ignored and no display text is set.
   */
  override fun onFailure(errId: Int, reason: String?) {

  }

  override fun onFinish(data: BulletListResponse?) {
    FeedPopupScheduler.INSTANCE.enqueueFeed(data, false)
  }
}

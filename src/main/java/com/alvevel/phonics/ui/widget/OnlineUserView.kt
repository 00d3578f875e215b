/*
 * Shows an online-user count and up to three avatars. The construction step requests the count and
 * avatar list once through loadOnlineUsers, and the callback writes straight into the inflated
 * views. Calling loadOnlineUsers again refreshes them.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.image.ImageServiceImpl
import app.media.ScreenUtils2
import com.alvevel.phonics.R
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.home.v6.model.OnlineUsersResponse
import kotlinx.android.synthetic.main.ph_view_live_online_user.view.*

class OnlineUserView: FrameLayout {


  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflate(context, R.layout.ph_view_live_online_user, this)
    // 28dp converted to pixels is applied to all four corners of each avatar.
    val radius = ScreenUtils2.dpToPx(28f, context)
    ivAvatar1.setCornerRadii(radius, radius, radius, radius)
    ivAvatar2.setCornerRadii(radius, radius, radius, radius)
    ivAvatar3.setCornerRadii(radius, radius, radius, radius)
    loadOnlineUsers()
  }

  fun loadOnlineUsers() {
    NetworkConfig.createRequestWithTag(
      null,
      "/aicourse/ai/robot/online-users/get",
      null,
      object : AlbumListCallback<OnlineUsersResponse>() {
        override fun onFinish(response: OnlineUsersResponse?) {
          // If the response or its count is missing, the count shows 0.
          tvNum.text = "${response?.content?.onlineUsers ?: 0}"
          // Avatars map by index to the three slots. With only two URLs the third slot keeps its
          // previous image, and URLs after the third are ignored.
          response?.content?.avatars?.getOrNull(0)?.let {
            ImageServiceImpl.getInstance().displayWithoutCallback(it, ivAvatar1)
          }
          response?.content?.avatars?.getOrNull(1)?.let {
            ImageServiceImpl.getInstance().displayWithoutCallback(it, ivAvatar2)
          }
          response?.content?.avatars?.getOrNull(2)?.let {
            ImageServiceImpl.getInstance().displayWithoutCallback(it, ivAvatar3)
          }
        }

        // Failures leave the count and avatars as they were.
        override fun onFailure(errCode: Int, errMsg: String?) {
          
        }
      }
    )
  }
}

/*
 * Shows a live chat list of bullet items that grows from the bottom, plus two panels that
 * highlight special bullets. Items arrive through EventBus while the view is registered. Message
 * events append a row and scroll to it, and pop events fill the top-comment or like panel by
 * bullet type. loadBulletList sends its request with a BulletListCallback, which fills the display
 * text and passes the response to FeedPopupScheduler; this view adds nothing from the response
 * directly. Tapping a row opens a user profile dialog built from the bullet's embedded JSON.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.QuickAdapter
import com.alvevel.phonics.aicamera.GsonUtils
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.course.ui.model.RankResponse
import com.alvevel.phonics.course.ui.view.UserProfileDlgView
import com.alvevel.phonics.home.v6.model.BulletListResponse
import com.alvevel.phonics.home.v6.model.MessageListRequest
import com.alvevel.phonics.ui.util.FeedEventType
import com.google.gson.Gson
import com.obvalia.utils.EventMessage
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.ph_view_live_comment.view.*
import org.json.JSONObject

/**
 * @className: LiveCommentView
 * @packageName: com.alvevel.phonics.ui.widget
 * @description: 评论视图
 **/
class LiveCommentView : FrameLayout, View.OnClickListener {

  /**
   * Backing data handed to the adapter; rows are only ever appended, in onEventMainThread.
   */
  private val list = ArrayList<BulletListResponse.BulletItem>()

  private val adapter: QuickAdapter<BulletListResponse.BulletItem> = object :
    QuickAdapter<BulletListResponse.BulletItem>(list) {

    override fun getItemLayoutId(position: Int): Int {
      return com.alvevel.phonics.R.layout.ph_view_feed_popup_item
    }

    override fun bindItem(
      holder: QuickAdapter.VH?,
      item: BulletListResponse.BulletItem?,
      position: Int
    ) {
      // The row is tagged with its BulletInfo, which onClick reads back to build the profile
      // dialog.
      val tvMsg = holder?.findView<TextView>(com.alvevel.phonics.R.id.tvMsg)
      tvMsg?.text = item?.bullet?.displayText
      tvMsg?.setOnClickListener(this@LiveCommentView)
      tvMsg?.setTag(item?.bullet)
    }
  }

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflate(context, com.alvevel.phonics.R.layout.ph_view_live_comment, this)

    val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    rvRec.layoutManager = layoutManager
    rvRec.adapter = adapter
    // stackFromEnd anchors rows to the bottom, so a short list sits low and new messages appear
    // there.
    layoutManager.stackFromEnd = true

    rvRec.addItemDecoration(RecTopLinearAlphaItemDecoration())
    rvRec.isNestedScrollingEnabled = false
  }

  fun loadBulletList() {
    val paramModel = MessageListRequest()
    NetworkConfig.createRequestWithTag(
      null,
      "/aicourse/ai/robot/bullet/list",
      JSONObject(Gson().toJson(paramModel)),
      BulletListCallback()
    )
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    EventBus.getDefault().register(this)
  }

  @AutoClick
  override fun onClick(v: View?) {
    AutoClickHelper.trackClick(v)
    // A tap does nothing if the tag is null or not a BulletInfo, or if its content fails to parse.
    // The uid comes from the bullet, while the avatar and name come from its parsed message.
    val bulletInfo = v?.tag
    if (bulletInfo is BulletListResponse.BulletInfo) {
      val msg = GsonUtils.fromJson(bulletInfo.content, BulletListResponse.ChatMessage::class.java)
      if (msg != null) {
        val user = RankResponse.RankUserEntry()
        user.uid = bulletInfo.uid
        user.avatar = msg.avatar
        user.name = msg.name
        UserProfileDlgView.createDialog(v!!.context, user)
      }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    EventBus.getDefault().unregister(this)
  }

  /**
   * EventBus delivers every EventMessage here on the main thread; data that is not a BulletItem is
   * dropped before the type is checked.
   */
  fun onEventMainThread(event: EventMessage) {
    val any = event.data
    if (any !is BulletListResponse.BulletItem) {
      return
    }
    if (FeedEventType.sMsg == event.type) {
      // The item is appended at the current size and only that position is notified; for example,
      // with 5 rows the item goes to index 5 and the list scrolls there.
      val pos = adapter.data.size
      adapter.data.add(pos, any)
      adapter.notifyItemInserted(pos)
      rvRec.scrollToPosition(pos)
    } else if (FeedEventType.sPop == event.type) {
      // Both panels are hidden first, so at most one is visible and a pop of any other type leaves
      // both hidden.
      vTopComment.visibility = View.GONE
      vLike.visibility = View.GONE

      val item = any
      // Type 3 goes to the top-comment panel and type 2 to the like panel; either one marks the
      // bullet highlighted.
      if (item.bullet?.bulletType == 3) {
        vTopComment.setData(item)
        item.bullet?.highlighted = true
        vTopComment.visibility = View.VISIBLE
      } else if (item.bullet?.bulletType == 2) {
        vLike.setData(item)
        vLike.visibility = View.VISIBLE
        item.bullet?.highlighted = true
      }
    }
  }

  /**
   * When resuming, the view registers only if it is not already registered, since
   * onAttachedToWindow may have registered it.
   */
  fun setPauseState(isPause: Boolean) {
    if (isPause) {
      EventBus.getDefault().unregister(this)
    } else {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this)
      }
    }
  }


}

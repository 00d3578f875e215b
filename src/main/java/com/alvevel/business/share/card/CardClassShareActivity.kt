/*
 * Lets the user pick a class group to share a ShareItem into. The view model fetches group lists
 * one page at a time, and one observer handles each result. That observer hides the loading dialog
 * and footer row, shows the no-network or no-data view, appends the groups and moves pageIndex to
 * the returned offset. Scrolling down calls onLoadMore, which adds the footer row and requests the
 * next page. Tapping a group logs the source, opens that group's chat session, sends the content
 * by its type, posts a share-success event and closes the screen.
 */
package com.alvevel.business.share.card


import de.greenrobot.event.EventBus
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.message.ChatEvent
import core.chat.client.message.ChatClient
import app.chat.core.message.store.ChatStore
import im.core.model.group.ShareClassBean
import app.ui.progress.AnnotateTagDrawableCache
import app.core.media.ScreenUtils
import cn.cydevex.ui.widget.dialog.BaseProgressDialogView
import cn.cydevex.ui.widget.dialog.ProgressForWhite
import com.alvevel.business.app.AppInstanceHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.errorui.EngNoDataView
import com.alvevel.business.errorui.EngNoNetworkView
import com.alvevel.business.refresh.BaseMultipleAdapter
import com.alvevel.business.refresh.PicBaseRefreshRecycleView
import com.alvevel.business.share.PalFishShareActivity
import com.alvevel.business.share.ShareItem
import com.alvevel.business.share.card.ui.CardGroup
import com.alvevel.business.share.card.ui.CardGroupHolderCreator
import com.alvevel.business.share.card.ui.CardLoadHolderCreator
import com.alvevel.business.share.card.ui.ShareCardView
import com.alvevel.business.share.card.ui.ShareCardViewImpl
import com.obvalia.utils.EventMessage
import com.obvalia.utils.toast.ToastUtil
import network.error.base.R

class CardClassShareActivity : BaseActivity(), BaseMultipleAdapter.ItemListener<ShareCardView>,
    PicBaseRefreshRecycleView.PageLoadListener {

    private lateinit var noDataView: EngNoDataView
    private lateinit var noNetView: EngNoNetworkView
    private lateinit var refreshView: PicBaseRefreshRecycleView
    private lateinit var refreshAdapter: BaseMultipleAdapter<ShareCardView>
    /**
     * Offset for the next request; it starts at 0 and is replaced only by a successful result's
     * offset, so retries and load-more ask for the page after the last one received.
     */
    private var pageIndex: Int = 0
    private var shareSource = "picture_book"
    /**
     * Starts as the current user's id and is sent as the class id of every list request.
     */
    private var classId: Long = AppInstanceHolder.getInstance().user.userId
    private lateinit var viewModel: CardClassShareViewModel

    private var pageSize = 10
    /**
     * Single footer row shown while a further page loads; CardLoadHolderCreator draws it, and it
     * is matched by identity when it is added or removed.
     */
    private val chooseItem = ShareCardViewImpl()
    /**
     * Backing list shared by the adapter and the item decoration; every change here is followed by
     * notifyDataSetChanged.
     */
    private val items = mutableListOf<ShareCardView>()

    private lateinit var palContent: ShareItem

    companion object {
        @JvmStatic
        fun launch(context: Activity, content: ShareItem, trans: Boolean, source: String) {
            // These extra keys must match the ones read back in parseArguments.
            val starter = Intent(context, CardClassShareActivity::class.java)
            starter.putExtra("share_content", content)
            starter.putExtra("trans", trans)
            starter.putExtra("Share_source", source)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.share_class_layout
    }

    override fun parseArguments(): Boolean {
        // Returns false when the content extra is missing or is not a ShareItem; the source extra
        // is read only on success, otherwise shareSource keeps its default.
        val content = intent.getSerializableExtra("share_content") ?: return false
        if (content is ShareItem) {
            this.palContent = content
            intent.getBooleanExtra("trans", false)
            this.shareSource = intent.getStringExtra("Share_source")
            return true
        }
        return false
    }

    override fun initData() {
        noDataView = findViewById(R.id.class_share_no_data)
        noNetView = findViewById(R.id.class_share_no_net)
        refreshView = findViewById(R.id.class_share_list)
        refreshView.addLoadListener(this)
        refreshView.setLayoutManager(LinearLayoutManager(this))
        val itemDecoration = ScreenUtils.dpToPx(9f, this)
        refreshView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildLayoutPosition(view)
                // Adds the 9dp bottom gap only under the last row, e.g. with 12 items only
                // position 11 gets it.
                if (itemPosition == items.size - 1) {
                    outRect.bottom = itemDecoration
                }
            }
        })
        refreshAdapter = BaseMultipleAdapter(this, items)
        refreshAdapter.addViewType(ShareCardViewImpl::class.java, CardLoadHolderCreator())
        refreshAdapter.addViewType(CardGroup::class.java, CardGroupHolderCreator())
        refreshView.setAdapter(refreshAdapter)
        noDataView.setContent(resources.getString(R.string.eng_data_error_share_content))
        // Retries the same page that last failed, since pageIndex only moves on success.
        noNetView.setRefreshClickListener { 
            viewModel.loadShareList(pageIndex, pageSize, classId)
        }
    }

    override fun initViews() {
    }

    override fun initWidgets() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model and observer are set up before super.onCreate; LiveData delivers to an
        // observer only once the lifecycle is started, so the callback runs after onCreate has
        // returned.
        viewModel = ViewModelProviders.of(this).get(CardClassShareViewModel::class.java)
        // A result kept from before recreation is skipped, since the list is reloaded from page 0.
        var replayed: Any? = viewModel.getShareState().value
        viewModel.getShareState().observe(this, Observer {
            // Only the first delivery is compared with the kept value, and by identity, so a later
            // result that is equal but new is still shown.
            val stale = replayed
            replayed = null
            if (stale != null && it === stale) {
                return@Observer
            }
            // Any result, success or error, ends the pending load, so the footer row and loading
            // dialog are removed first.
            removeChooseItem()
            if (AnnotateTagDrawableCache.isShowing(this, R.id.id_progress_for_white)) {
                AnnotateTagDrawableCache.dismiss(this, R.id.id_progress_for_white)
            }
            if (it.error != null) {
                // An error after some pages have loaded keeps the list visible and only shows a
                // toast.
                if (items.isEmpty()) {
                    noNetView.setVisibility(View.VISIBLE)
                }
                ToastUtil.showToast(it.error?.errorMsg)
            } else {
                noNetView.setVisibility(View.GONE)
                it.groups?.let { groups ->
                    appendItems(groups)
                    // The empty view appears only when no group has been loaded, e.g. a first page
                    // with zero groups.
                    if (items.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE)
                    }
                }
                it.hasMore?.let { hasMore ->
                    refreshView.setHasMore(hasMore)
                }
                it.offset?.let { offset ->
                    pageIndex = offset
                }
            }
            refreshView.finishRefresh()
        })
        super.onCreate(savedInstanceState)
        // The first request uses page 0, and the white progress dialog stays until the first
        // result arrives.
        viewModel.loadShareList(pageIndex, pageSize, classId)
        AnnotateTagDrawableCache.show(this, R.id.id_progress_for_white, ::createProgressDialog, getString(R.string.loading))
    }

    override fun onPullRefresh() {
    }

    override fun onLoadMore() {
        refreshChooseItem()
        viewModel.loadShareList(pageIndex, pageSize, classId)
    }

    override fun onItemClick(item: ShareCardView?) {
        CardTrackHelper.logChooseSource(shareSource)
        if (item is CardGroup) {
            shareToClass(item.group)
        }
    }

    private fun refreshChooseItem() {
        // Removing before adding keeps exactly one footer row at the end, e.g. [A, B, footer]
        // stays [A, B, footer] instead of gaining a second footer.
        if (items.contains(chooseItem)) {
            items.remove(chooseItem)
        }
        items.add(chooseItem)
        refreshAdapter.notifyDataSetChanged()
    }

    private fun removeChooseItem() {
        if (items.contains(chooseItem)) {
            items.remove(chooseItem)
            refreshAdapter.notifyDataSetChanged()
        }
    }

    private fun appendItems(bean: List<ShareClassBean>) {
        bean.forEach {
            items.add(CardGroup(it))
        }
        refreshAdapter.notifyDataSetChanged()
    }

    private fun shareToClass(group: ShareClassBean) {
        // Members cannot share into a group where everyone is muted; the owner still can.
        if(group.isAllMuted && !group.isOwner) {
            ToastUtil.showToast("群主已开启全员禁言！")
            return
        }
        // The chat store's current chat is set before the session for this group is fetched.
        ChatStore.getInstance().chatId = group.groupId
        ChatStore.getInstance().setChatName(group.groupName, true)
        val chatInfo = ChatClient.getInstance().toChatItem(group)
        val session = ChatClient.getInstance().getSession(chatInfo)
        // The content's info type picks how it is sent: reading cards as plain text, text through
        // sendAtText, and pictures as a file with their isChecked flag.
        if (palContent.info == ChatEvent.kReadingShareCardMsg) {
            session.sendText(palContent.text)
        } else if (palContent.info == ChatEvent.kText) {
            session.sendAtText(palContent.text, 1)
        } else if (palContent.info == ChatEvent.kPicture) {
            session.sendFile(palContent.text, palContent.isChecked, 1)
        }
        ToastUtil.showCorrectToast(R.string.send_success)
        // Announces the share on the default EventBus, then closes this screen.
        val msg = EventMessage(PalFishShareActivity.ShareEventType.ShareSuccess)
        EventBus.getDefault().post(msg)
        finish()
    }

    private fun createProgressDialog(mActivity: Activity): BaseProgressDialogView {
        return ProgressForWhite(mActivity)
    }
}

/*
 * Wraps a RecyclerView in a RelativeLayout with a pull-down head, a load-more foot and a lazily
 * inflated empty or error view. Touches first reach onInterceptTouchEvent, which claims a downward
 * drag once the list is at its top. onTouchEvent then grows the head through moveHead, and
 * releaseHead animates it through headScroller and computeScroll. The scroll listener asks the
 * pull listener for the next page near the end of the list. Head and foot states are shared by
 * these paths, and finishRefresh must be called after each refresh or page load to reset them.
 */
package com.obvalia.widget.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Scroller
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.widget.errview.ErrView
import com.widget.base.R
import lib.ui.util.density.DensityUtils
import com.widget.base.utils.net.NetStateUtils

open class MfwRecyclerView : RelativeLayout {
    var mRecyclerView: RecyclerView? = null
    protected var mHeadView: MfwRecyclerViewHead? = null
    protected var mFootView: MfwRecyclerViewFoot? = null
    protected var mNoDataViewStub: ViewStub? = null
    private var errView: ErrView? = null

    private var headScroller: Scroller? = null
    private var footScroller: Scroller? = null
    /**
     * Set in onInterceptTouchEvent once the finger passes the touch slop while the list is at its
     * top; onTouchEvent only moves the head while it is true.
     */
    protected var mIsBeingDragged = false
    /**
     * Y of the active pointer at ACTION_DOWN, the origin that the slop is measured from.
     */
    protected var mInitialDownY = 0f
    protected var mTouchSlop = 0
    /**
     * Baseline for the head height: the down point shifted by the slop, so the head starts at 0
     * instead of jumping by the slop distance.
     */
    protected var mInitialMotionY = 0f
    private var onErrorViewClickListener: View.OnClickListener? = null
    private var debugText: String? = null
    private val loadMoreConditionEnabled = true
    /**
     * Asked first by canLoadMore, before the at-bottom test; init sets it to a default that fires
     * within 6 items of the end.
     */
    private var loadMoreCondition: LoadMoreCondition? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }

    /**
     * Forwards the scroll offset and dy to the optional listeners first, so they are notified even
     * when load-more is disabled; only then does it run the load-more checks.
     */
    protected val mOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                if (mOnVerticalScrollOffsetListener != null) {
                    mOnVerticalScrollOffsetListener!!.onOffsetChanged(mRecyclerView!!.computeVerticalScrollOffset())
                }
                if (mOnTouchMoveListener != null) {
                    mOnTouchMoveListener!!.onMove(dy.toFloat())
                }
                if (!mLoadMoreAble) {
                    return
                }
                // foot state 3: loading more
                if (mFootView!!.state == 3) {
                    // While a page loads, the foot shows only when the list cannot scroll further
                    // down, so it appears under the last item.
                    if (isAtBottom) {
                        mFootView!!.visibility = VISIBLE
                    } else {
                        mFootView!!.visibility = GONE
                    }
                    return
                }
                // Only scrolling toward later items can start a page load; upward scrolls never
                // do.
                if (dy <= 0) {
                    return
                }
                if (canLoadMore) {
                    // The state is set to 3 before notifying. Later scroll callbacks then hit the
                    // early return above instead of requesting another page, until finishRefresh.
                    mFootView!!.state = 3
                    notifyLoadMore()
                    // Stops any fling, so the list rests where the request was made.
                    mRecyclerView!!.stopScroll()
                }
            }
        }

    private fun initViews() {
        // Builds the children in order: list, head, foot, then the empty-view stub; the list's
        // layout rule refers to the head's id.
        mRecyclerView = RecyclerView(context)
        mRecyclerView!!.id = R.id.mfwrecyclerview_recycler_view
        mRecyclerView!!.clipChildren = false
        mRecyclerView!!.clipToPadding = false
        // Bottom padding leaves room past the last item, and clipToPadding false still lets items
        // draw into it.
        mRecyclerView!!.setPadding(0, 0, 0, DensityUtils.dpToPx(this, 40))
        var lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // The list sits below the head, so raising the head's height pushes the list down.
        lp.addRule(BELOW, R.id.mfwrecyclerview_head_view)
        addView(mRecyclerView, lp)
        mHeadView = MfwRecyclerViewHead(context)
        // The shared initializer runs on every new head before its id, layout params and
        // background are set here.
        if (headInitializer != null) {
            headInitializer!!.invoke(mHeadView!!)
        }
        mHeadView!!.id = R.id.mfwrecyclerview_head_view
        // The head starts at height 0; moveHead and computeScroll change it later through
        // layoutHeight.
        lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            0
        )
        mHeadView!!.layoutParams = lp
        mHeadView!!.setBackgroundColor(Color.WHITE)
        addView(mHeadView)
        mFootView = MfwRecyclerViewFoot(context)
        mFootView!!.id = R.id.mfwrecyclerview_foot_view
        // Hidden until the scroll listener shows it while a page loads; finishRefresh hides it
        // again.
        mFootView!!.visibility = INVISIBLE
        lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            MfwRecyclerViewFoot.FOOT_HEIGHT
        )
        // RelativeLayout.TRUE is -1, so this pins the foot to the bottom edge.
        lp.addRule(ALIGN_PARENT_BOTTOM, -1)
        mFootView!!.setBackgroundColor(Color.WHITE)
        addView(mFootView, lp)
        // Inflated only on the first setNoDataVisible call that finds no error view.
        mNoDataViewStub = ViewStub(context)
        mNoDataViewStub!!.id = R.id.mfwrecyclerview_viewstub
        mNoDataViewStub!!.layoutResource = R.layout.widget_retry_layout
        lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.addRule(CENTER_IN_PARENT)
        addView(mNoDataViewStub, lp)
    }

    /**
     * True when the list cannot scroll further down, including when it has too few items to scroll
     * at all.
     */
    private val isAtBottom: Boolean
        get() = !mRecyclerView!!.canScrollVertically(1)

    private fun notifyLoadMore() {
        if (mOnMfwRecyclerViewPullListener != null) {
            mOnMfwRecyclerViewPullListener!!.loadMore()
        }
    }

    private fun notifyRefresh() {
        if (mOnMfwRecyclerViewPullListener != null) {
            mOnMfwRecyclerViewPullListener!!.onRefresh()
        }
    }

    private var recyclerLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Order matters: slop and scrollers come first, initViews creates mRecyclerView, and only then
     * can the layout manager, the scroll listener and the load-more condition use it.
     */
    private fun init() {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        headScroller = Scroller(context, DecelerateInterpolator())
        footScroller = Scroller(context, DecelerateInterpolator())
        initViews()
        recyclerLayoutManager = LinearLayoutManager(context)
        setLayoutManager(recyclerLayoutManager)
        mRecyclerView!!.addOnScrollListener(mOnScrollListener)
        // The threshold of 6 is the number of items from the end at which the default condition
        // asks for more.
        loadMoreCondition = DefaultLoadMoreCondition(mRecyclerView, 6)
    }

    interface OnMfwRecyclerViewPullListener {
        fun onRefresh()
        fun loadMore()
    }

    internal var mOnMfwRecyclerViewPullListener: OnMfwRecyclerViewPullListener? = null

    interface OnVerticalScrollOffsetListener {
        fun onOffsetChanged(offset: Int)
        fun onOffsetAnimated(offset: Int)
    }

    var mOnVerticalScrollOffsetListener: OnVerticalScrollOffsetListener? = null
    fun setOnVerticalScrollOffsetListener(verticalScrollOffsetListener: OnVerticalScrollOffsetListener) {
        this.mOnVerticalScrollOffsetListener = verticalScrollOffsetListener
    }

    interface OnTouchMoveListener {
        fun onMove(distance: Float)
    }

    var mOnTouchMoveListener: OnTouchMoveListener? = null
    fun setOnTouchMoveListener(touchMoveListener: OnTouchMoveListener) {
        this.mOnTouchMoveListener = touchMoveListener
    }

    fun setOnMfwRecyclerViewPullListener(pullListener: OnMfwRecyclerViewPullListener) {
        this.mOnMfwRecyclerViewPullListener = pullListener
    }

    /**
     * endY is passed to startScroll as the distance, not as the target. For example, startY 180
     * with endY -180 animates the value from 180 down to 0 over scrollDuration milliseconds.
     */
    private fun animateScroll(scroller: Scroller, startY: Int, endY: Int) {
        scroller.startScroll(0, startY, 0, endY, scrollDuration)
        invalidate()
    }

    /**
     * The condition is tried first and the at-bottom test is the fallback. With 20 items and item
     * 14 last visible, 20 - 14 = 6 <= 6, so a page is requested before the end is reached.
     */
    private val canLoadMore: Boolean
        get() {
            if (loadMoreConditionEnabled
                && loadMoreCondition!!.shouldLoadMore()
            ) {
                return true
            }
            return isAtBottom
        }

    /**
     * In state 2 the head switches to 3, settles at defaultHeight and fires onRefresh exactly
     * once. In state 3 it only settles back to defaultHeight. In any other state it collapses to
     * 0. For example, layoutHeight 180 and defaultHeight 120 give a distance of -60, ending at
     * 120.
     */
    private fun releaseHead() {
        // head state 2: release to refresh, 3: refreshing
        if (mHeadView!!.state == 2) {
            mHeadView!!.state = 3
            animateScroll(
                headScroller!!,
                mHeadView!!.layoutHeight,
                mHeadView!!.defaultHeight - mHeadView!!.layoutHeight
            )
            notifyRefresh()
        } else if (mHeadView!!.state == 3) {
            animateScroll(
                headScroller!!,
                mHeadView!!.layoutHeight,
                mHeadView!!.defaultHeight - mHeadView!!.layoutHeight
            )
        } else {
            animateScroll(
                headScroller!!,
                mHeadView!!.layoutHeight,
                0 - mHeadView!!.layoutHeight
            )
        }
    }

    /**
     * Called each frame while invalidated; it copies the scroller's current value into the head or
     * foot height and keeps posting invalidates until the animation ends.
     */
    override fun computeScroll() {
        if (headScroller!!.computeScrollOffset()) {
            mHeadView!!.layoutHeight = headScroller!!.currY
            if (mOnVerticalScrollOffsetListener != null) {
                mOnVerticalScrollOffsetListener!!.onOffsetAnimated(mHeadView!!.layoutHeight)
            }
            postInvalidate()
        }
        if (footScroller!!.computeScrollOffset()) {
            mFootView!!.layoutHeight = footScroller!!.currY
            postInvalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    /**
     * Never intercepts while refreshing, while disabled, or when refresh is off. On a move with
     * the list at its top, it starts a drag once the finger has gone more than the touch slop
     * below the down point, and from then on returns true.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || mHeadView!!.state == 3 || !mRefreshAble) {
            return false
        }
        val action = MotionEventCompat.getActionMasked(event)
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                if (mActivePointerId == INVALID_POINTER_ID) {
                    return false
                }
                val y = getPointerY(event, mActivePointerId)
                if (y == -1.0f) {
                    return false
                }
                if (mLoadMoreAble) {
                    // A synthetic scroll with dy 1 runs the load-more checks even when the list
                    // itself does not scroll, for example when it is too short to scroll.
                    mOnScrollListener.onScrolled(mRecyclerView!!, 0, 1)
                }
                if (!canScrollUp()) {
                    val yDiff = y - mInitialDownY
                    if (yDiff > mTouchSlop && !mIsBeingDragged) {
                        // For example, a down at 100 with slop 16 and a move to 130 gives yDiff 30
                        // > 16, so mInitialMotionY becomes 116.
                        mInitialMotionY = mInitialDownY + mTouchSlop
                        mIsBeingDragged = true
                    }
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                mActivePointerId = event.getPointerId(0)
                mIsBeingDragged = false
                val initialDownY = getPointerY(event, mActivePointerId)
                if (initialDownY == -1.0f) {
                    return false
                }
                this.mInitialDownY = initialDownY
            }
            MotionEvent.ACTION_POINTER_UP -> onPointerUp(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIsBeingDragged = false
                mActivePointerId = INVALID_POINTER_ID
            }
        }
        return mIsBeingDragged
    }

    /**
     * True when the list has content above its current position, which means it is not at its top.
     */
    protected fun canScrollUp(): Boolean {
        return ViewCompat.canScrollVertically(mRecyclerView!!, -1)
    }

    protected var mActivePointerId = INVALID_POINTER_ID
    /**
     * Returns -1f when the pointer id is not in the event. Otherwise it returns that pointer's y.
     */
    protected fun getPointerY(ev: MotionEvent, pointerId: Int): Float {
        val activePointerIndex = ev.findPointerIndex(pointerId)
        return if (activePointerIndex < 0) {
            -1f
        } else ev.getY(activePointerIndex)
    }

    /**
     * When the active pointer lifts, the other of the first two pointers takes over; index 0 and
     * index 1 swap.
     */
    protected fun onPointerUp(ev: MotionEvent) {
        val pointerIndex = MotionEventCompat.getActionIndex(ev)
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            mActivePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    /**
     * Handles nothing while the list can scroll up, so the head only follows the finger while the
     * list is at its top.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = MotionEventCompat.getActionMasked(ev)
        if (!isEnabled || canScrollUp()) {
            return false
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mActivePointerId = ev.getPointerId(0)
                mIsBeingDragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(mActivePointerId)
                if (pointerIndex < 0) {
                    return false
                } else {
                    val y =
                        (ev.getY(pointerIndex) - mInitialMotionY) * dragRate
                    if (y > 0) {
                        if (mIsBeingDragged && mRefreshAble) {
                            moveHead(y)
                        }
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The newest pointer becomes the active one, so the head follows the last finger
                // placed.
                mActivePointerId = ev.getPointerId(MotionEventCompat.getActionIndex(ev))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mActivePointerId == INVALID_POINTER_ID) {
                    return false
                }
                mIsBeingDragged = false
                // Release decides between refresh, settle and collapse from the head state that
                // moveHead left.
                releaseHead()
                mActivePointerId = INVALID_POINTER_ID
                return false
            }
            MotionEvent.ACTION_POINTER_UP -> onPointerUp(ev)
        }
        return true
    }

    /**
     * Drops the fraction and ignores negative values, then sets the head height and reports it.
     * Unless a refresh is running, it sets state 2 once the height passes defaultHeight and state
     * 1 otherwise, so with defaultHeight 120 a height of 121 means release-to-refresh.
     */
    fun moveHead(delta: Float) {
        var delta = delta
        delta = (delta).toInt().toFloat()
        if (delta < 0) {
            return
        }
        mHeadView!!.layoutHeight = delta.toInt()
        if (mOnVerticalScrollOffsetListener != null) {
            mOnVerticalScrollOffsetListener!!.onOffsetAnimated(mHeadView!!.layoutHeight)
        }
        if (mHeadView!!.state == 3) {
            return
        }
        if (delta > mHeadView!!.defaultHeight) {
            mHeadView!!.state = 2
        } else {
            mHeadView!!.state = 1
        }
    }

    fun setErrView(mErrView: ErrView?) {
        errView = mErrView
    }

    /**
     * Uses the view from setErrView if one was given. Otherwise it inflates the stub once and
     * forwards clicks to whatever click listener is set at click time.
     */
    fun setNoDataVisible(visible: Boolean) {
        if (errView == null) {
            errView = mNoDataViewStub!!.inflate() as ErrView
            errView!!.setOnClickListener { view ->
                if (onErrorViewClickListener != null) {
                    onErrorViewClickListener!!.onClick(view)
                }
            }
        }
        // The view shows only when it is requested and there is no network connection; when
        // connected it stays hidden even for an empty list.
        if (visible && !NetStateUtils.isConnected(context)) {
            errView!!.visibility = VISIBLE
        } else {
            errView!!.visibility = GONE
        }
    }

    /** Shows the list and hides the error view, when one was shown. */
    fun showContent() {
        errView?.visibility = GONE
        mRecyclerView?.visibility = VISIBLE
    }

    fun setRefreshAble(refreshAble: Boolean) {
        mRefreshAble = refreshAble
    }

    fun setLoadMoreAble(loadMoreAble: Boolean) {
        mLoadMoreAble = loadMoreAble
    }

    /**
     * Collapses the head from its current height to 0 and resets both head and foot states.
     */
    fun finishRefresh() {
        animateScroll(
            headScroller!!,
            mHeadView!!.layoutHeight,
            0 - mHeadView!!.layoutHeight
        )
        mHeadView!!.state = 0
        // A page load ends here too: the foot leaves state 3, so the next scroll to the end asks
        // for another page.
        mFootView!!.state = 0
        mFootView!!.visibility = INVISIBLE
    }

    private var observedAdapter: RecyclerView.Adapter<*>? = null
    private var noDataObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * Removes the observer from the adapter it was registered on, so a replaced adapter stops
     * driving this view.
     */
    private fun unregisterNoDataObserver() {
        val observer = noDataObserver ?: return
        observedAdapter?.unregisterAdapterDataObserver(observer)
        noDataObserver = null
        observedAdapter = null
    }

    /**
     * Any earlier observer is removed before the new adapter is attached.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        unregisterNoDataObserver()
        mRecyclerView!!.adapter = adapter
        if (null != adapter) {
            // Only onChanged is handled, so only notifyDataSetChanged updates the empty view.
            // Ranged notifications do not. Each call replaces the previous observer.
            val observer = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    setNoDataVisible(adapter.itemCount == 0)
                }
            }
            adapter.registerAdapterDataObserver(observer)
            noDataObserver = observer
            observedAdapter = adapter
        }
    }

    /**
     * Without supportNoDataView, the earlier observer is still removed and no new one is added, so
     * the empty view stops updating.
     */
    fun setAdapter(adapter: BaseRecyclerViewAdapter<*>, supportNoDataView: Boolean) {
        unregisterNoDataObserver()
        mRecyclerView!!.adapter = adapter
        if (supportNoDataView) {
            val observer = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    setNoDataVisible(adapter.itemCount == 0)
                }
            }
            adapter.registerAdapterDataObserver(observer)
            noDataObserver = observer
            observedAdapter = adapter
        }
    }

    /** The same as setAdapter(adapter, supportNoDataView), under the name other screens use. */
    fun setAdapterWithNoData(adapter: BaseRecyclerViewAdapter<*>, supportNoDataView: Boolean) {
        setAdapter(adapter, supportNoDataView)
    }

    /**
     * Returns the manager last passed through setLayoutManager or init, not one read back from the
     * list.
     */
    fun getLayoutManager(): RecyclerView.LayoutManager? {
        return recyclerLayoutManager
    }

    /**
     * A null argument falls back to a new LinearLayoutManager, so the list never ends up without a
     * layout manager from this call.
     */
    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        var layoutManager = layoutManager
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(context)
        }
        mRecyclerView!!.layoutManager = layoutManager
        recyclerLayoutManager = layoutManager
    }

    fun getAdapter(): RecyclerView.Adapter<*>? {
        return mRecyclerView!!.adapter
    }

    fun getErrView(): ErrView? {
        return errView
    }

    fun getDebugText(): String? {
        return debugText
    }

    fun setDebugText(debugText: String?) {
        this.debugText = debugText
    }

    /**
     * Exposes the head state set by moveHead, releaseHead and finishRefresh.
     */
    val refreshState: Int
        get() = mHeadView!!.state

    fun getOnErrorViewClickListener(): View.OnClickListener? {
        return onErrorViewClickListener
    }

    fun setOnErrorViewClickListener(onErrorViewClickListener: View.OnClickListener?) {
        this.onErrorViewClickListener = onErrorViewClickListener
    }

    companion object {
        /**
         * Kept in the companion object, so it applies to the heads of all instances created after
         * it is set.
         */
        var headInitializer: ((MfwRecyclerViewHead) -> Unit)? = null
        private val TAG = MfwRecyclerView::class.java.simpleName
        /**
         * Duration in milliseconds of every head animation started through animateScroll.
         */
        private var scrollDuration = 400
        var INVALID_POINTER_ID = -1
            private set
        /**
         * Share of finger travel that becomes head height.
         */
        private var dragRate = 0.5f
    }

    /**
     * Checked by both touch handlers; when false, a drag never reaches the head.
     */
    protected var mRefreshAble = true
    /**
     * When false, the scroll listener returns before any foot or page logic.
     */
    protected var mLoadMoreAble = true
    fun getmRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    interface LoadMoreCondition {
        fun shouldLoadMore(): Boolean
    }

    /**
     * Answers whether a page should be requested, by comparing the adapter count with the last
     * visible position.
     */
    private class DefaultLoadMoreCondition(
        private val recyclerView: RecyclerView?,
        private val threshold: Int
    ) : LoadMoreCondition {
        override fun shouldLoadMore(): Boolean {
            if (recyclerView == null || recyclerView.adapter == null) {
                return false
            }
            val adapterCount: Int?
            return if (recyclerView.layoutManager is LinearLayoutManager) {
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                // With no visible children this is RecyclerView.NO_POSITION (-1), so 3 items give
                // 3 + 1 = 4 <= 6 and the check passes.
                val lastChildPosition = layoutManager.findLastVisibleItemPosition()
                adapterCount = recyclerView.adapter?.itemCount
                adapterCount != null && adapterCount - lastChildPosition <= threshold
            } else if (recyclerView.layoutManager is GridLayoutManager) {
                val layoutManager =
                    recyclerView.layoutManager as GridLayoutManager
                val lastChildPosition = layoutManager.findLastVisibleItemPosition()
                adapterCount = recyclerView.adapter?.itemCount
                adapterCount != null && adapterCount - lastChildPosition <= threshold
            } else {
                // Any other layout manager loads more only once the list cannot scroll further
                // down.
                !recyclerView.canScrollVertically(1)
            }
        }
    }
}

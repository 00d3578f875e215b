/*
 * Fills a ViewPager with one LottieIpView page per robot role and lets callers drive each page's
 * animation by pager position. instantiateItem builds each page, tags it with its position and
 * attaches the shared click listener. The single-page helpers find a page again through that tag,
 * while the all-pages helpers walk the pager's attached children. Until setItems supplies a list
 * the count is zero, so no pages are built.
 */
package com.alvevel.phonics.course.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alvevel.phonics.course.ui.model.CourseHomeResponse
import com.alvevel.phonics.course.ui.view.LottieIpView

class LottieIpViewAdapter : PagerAdapter() {
    private var items: List<CourseHomeResponse.RobotRole>? = null
    private var listener: ItemClickListener? = null
    fun setItems(data: List<CourseHomeResponse.RobotRole>?) {
        items = data
        notifyDataSetChanged()
    }

    /**
     * Maps a pager position onto the list by remainder, so with three roles position 4 reads index
     * 1.
     */
    fun getItem(position: Int): CourseHomeResponse.RobotRole? {
        val realPosition = position % getDataSize()
        return if (realPosition >= 0 && realPosition < getDataSize() && items != null) items!![realPosition] else null
    }

    fun getDataSize(): Int {
        return if (items != null) items!!.size else 0
    }

    /**
     * The size check runs first, so the remainder is never taken with zero; with no pager or no
     * data the result is 0.
     */
    fun getCurrentRealPosition(viewPager: ViewPager?): Int {
        return if (viewPager == null || getDataSize() == 0) 0 else viewPager.currentItem % getDataSize()
    }

    /**
     * Relies on the Int tag set in instantiateItem; a position with no attached page gives null.
     */
    fun findViewByPosition(viewPager: ViewPager?, position: Int?): View? {
        return viewPager?.findViewWithTag(position)
    }

    /**
     * obj is the view that instantiateItem returned, so this undoes its addView.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /***
     * 暂停所有LottieView
     */
    fun releaseAll(viewPager: ViewPager) {
        for (i in 0 until viewPager.childCount) {
            val view = viewPager.getChildAt(i)
            if (view is LottieIpView) {
                (view as LottieIpView).pauseLottie()
            }
        }
    }

    override fun getCount(): Int {
        return getDataSize()
    }

    /**
     * The inherited result marks every page as unchanged, so notifyDataSetChanged keeps existing
     * pages rather than rebuilding them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    /***
     * 播放LottieView
     */
    fun playAt(viewPager: ViewPager, position: Int) {
        val view = findViewByPosition(viewPager, position)
        if (view != null && view is LottieIpView) {
            (view as LottieIpView).resumeLottie()
        }
    }

    /***
     * 根据position设置ViewPager的当前页
     * @param position:int 传入为null时取0；没有数据时不做处理
     */
    fun setCurrentPage(viewPager: ViewPager?, position: Int?) {
        if (getDataSize() == 0) {
            return
        }
        // A null position falls back to the first page, and true animates the scroll.
        viewPager?.setCurrentItem(position ?: 0, true)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view = LottieIpView(context)
        val rob = getItem(position)
        if (rob != null) {
            view.setData(rob)
        }
        // findViewByPosition and the click listener both read this tag back as the position.
        view.tag = position
        view.setOnClickListener(clickListener)
        container.addView(view)
        return view
    }

    /**
     * Shared by every page; it forwards only when the tag is an Int, passing that tagged position.
     */
    private var clickListener = View.OnClickListener { view ->
        val tag = view.tag
        if (tag is Int) {
            listener?.onItemClick(view, tag)
        }
    }

    /**
     * instantiateItem uses the page view itself as its key, so the two must be the same object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /***
     * 播放LottieView的结束动画
     * */
    fun pauseAt(viewPager: ViewPager, position: Int) {
        // Plays the end animation of the attached page tagged with this position, if there is one.
        val view = findViewByPosition(viewPager, position)
        if (view != null && view is LottieIpView) {
            (view as LottieIpView).playEndAnimation()
        }
    }

    /***
     * 播放LottieView的开始动画
     * */
    fun stopAt(viewPager: ViewPager, position: Int) {
        // Plays the start animation of the attached page tagged with this position, if there is
        // one.
        val view = findViewByPosition(viewPager, position)
        if (view != null && view is LottieIpView) {
            (view as LottieIpView).playStartAnimation()
        }
    }

    /***
     * 取消所有LottieView的动画
     * */
    fun pauseAll(viewPager: ViewPager) {
        // Cancels the animation on every attached page, where releaseAll only pauses it.
        for (i in 0 until viewPager.childCount) {
            val view = viewPager.getChildAt(i)
            if (view is LottieIpView) {
                (view as LottieIpView).cancelLottie()
            }
        }
    }
}

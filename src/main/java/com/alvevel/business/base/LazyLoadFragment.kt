/*
 * Defers a fragment's first data load until it becomes visible. Lifecycle and visibility events
 * are forwarded to a LazyLoadHelper built with this fragment as both host and callback, and
 * visibility is reported back through onVisibleChanged. superSetUserVisibleHint sets the platform
 * hint without passing through the override that forwards to the helper.
 */
package com.alvevel.business.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * A fragment with lazy load
 */
abstract class LazyLoadFragment : Fragment(), LazyLoadHelper.Callback {
    /**
     * Cleared in onDestroyView so cached views are not kept past their view hierarchy.
     */
    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * 第一次加载时回调这个函数
     */
    abstract fun onLazyLoad()

    /**
     * 是否是第一次加载数据
     */
    private var isFirstLoad = true

    /**
     * 懒加载辅助类
     */
    private var lazyLoadHelper = LazyLoadHelper(this, this)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lazyLoadHelper.onActivityCreated()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoadHelper.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        lazyLoadHelper.onResume()
    }


    override fun onPause() {
        super.onPause()
        lazyLoadHelper.onPause()
    }

    override fun superSetUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
    }

    override fun notifyVisibleChanged(visible: Boolean) {
        lazyLoadHelper.notifyVisibleChanged(visible)
    }

    override fun isRealVisible(): Boolean {
        return lazyLoadHelper.isRealVisible()
    }

    override fun onVisibleChanged(visible: Boolean, firstSetVisible: Boolean) {
        // isFirstLoad is set only after onLazyLoad returns and is never reset, not even in
        // onDestroyView, so a recreated view does not load again; if onLazyLoad throws, the flag
        // stays true.
        if (visible && isFirstLoad) {
            onLazyLoad()
            isFirstLoad = false
        }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

package com.alvevel.business.base

import androidx.fragment.app.Fragment

/**
 * Works out when a fragment is really seen: its user-visible hint is set, it is resumed and its
 * parent fragment (if that one also uses this helper) is seen. Reports each change once through
 * Callback.onVisibleChanged; firstSetVisible is true on the first visible report only. Child
 * fragments that use the helper follow their parent.
 */
class LazyLoadHelper(private val fragment: Fragment, private val callback: Callback) {

    interface Callback {
        /** Fragment's own setUserVisibleHint, without going back into the helper. */
        fun superSetUserVisibleHint(visible: Boolean)

        /** The parent's visibility changed. */
        fun notifyVisibleChanged(visible: Boolean)

        fun isRealVisible(): Boolean

        fun onVisibleChanged(visible: Boolean, firstSetVisible: Boolean)
    }

    private var realVisible = false
    private var everVisible = false
    // The hint was set while the parent was hidden: shown once the parent is.
    private var waitingForParent = false

    fun onActivityCreated() {
        if (fragment.userVisibleHint) {
            if (parentHidden()) {
                waitingForParent = true
                callback.superSetUserVisibleHint(false)
            } else if (fragment.isResumed) {
                changeVisible(true)
            }
        }
    }

    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && parentHidden()) {
            waitingForParent = true
            callback.superSetUserVisibleHint(false)
            return
        }
        waitingForParent = false
        if (fragment.isResumed) {
            changeVisible(isVisibleToUser)
        }
    }

    fun onResume() {
        if (fragment.userVisibleHint && !parentHidden()) {
            changeVisible(true)
        }
    }

    fun onPause() {
        if (fragment.userVisibleHint) {
            changeVisible(false)
        }
    }

    fun notifyVisibleChanged(visible: Boolean) {
        if (visible) {
            if (waitingForParent) {
                waitingForParent = false
                callback.superSetUserVisibleHint(true)
                if (fragment.isResumed) {
                    changeVisible(true)
                }
            }
        } else if (fragment.userVisibleHint) {
            waitingForParent = true
            callback.superSetUserVisibleHint(false)
            changeVisible(false)
        }
    }

    fun isRealVisible(): Boolean = realVisible

    private fun parentHidden(): Boolean {
        val parent = fragment.parentFragment
        return parent is Callback && !parent.isRealVisible()
    }

    private fun changeVisible(visible: Boolean) {
        if (realVisible == visible) {
            return
        }
        realVisible = visible
        val first = visible && !everVisible
        if (visible) {
            everVisible = true
        }
        callback.onVisibleChanged(visible, first)
        if (fragment.isAdded) {
            for (child in fragment.childFragmentManager.fragments) {
                if (child is Callback) {
                    child.notifyVisibleChanged(visible)
                }
            }
        }
    }
}

package com.obvalia.widget.recyclerview

/**
 * The animation shown in a pull-to-refresh head. Each step has a no-op default, so a header
 * implements only the steps it animates.
 */
interface PullRefreshHeader {
    fun onPullStart() {}

    fun onRelease() {}

    fun onReset() {}

    fun onRefresh() {}

    fun startRefreshing() {}

    fun onComplete() {}

    fun stopRefreshing() {}
}

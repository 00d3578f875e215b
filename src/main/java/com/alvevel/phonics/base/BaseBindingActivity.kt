/*
 * Switches the base activity's startup to data binding. setupContent asks useDataBinding() and,
 * when it is true, runs initBinding, onViewsReady and onDataLoaded in that order in place of
 * setContentView, before the base class's init steps.
 */
package com.alvevel.phonics.base

import android.os.Bundle

abstract class BaseBindingActivity : PalFishBaseActivity() {

    private val contentLayoutId: Int = 0

    override fun getLayoutId(): Int = contentLayoutId

    // 忽略传入的参数：由useDataBinding()决定布局方式，并在绑定回调中依次执行绑定相关的方法
    override fun setupContent(savedInstanceState: Bundle?, withDataBinding: Boolean, dataBinding: () -> Unit) {
        super.setupContent(savedInstanceState, useDataBinding()) {
            initBinding()
            onViewsReady()
            onDataLoaded()
        }
    }

    override fun initViews() {
    }

    override fun initListeners() {

    }

    open fun useDataBinding(): Boolean = true

    open fun onViewsReady() {}

    open fun onDataLoaded() {}

    abstract fun initBinding()

    /**
     * Always true, so the base class never finishes this activity early.
     */
    override fun shouldContinue(): Boolean {
        return true
    }
}

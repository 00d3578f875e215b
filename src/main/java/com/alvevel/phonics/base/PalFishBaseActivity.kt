/*
 * Base activity that runs a fixed startup sequence and pins the font scale at 1. onCreate routes
 * into setupContent, which calls super.onCreate and sets the content from a layout id or a binding
 * lambda. It then finishes if shouldContinue() is false, or otherwise calls beforeInit, afterInit,
 * initViews, loadData and initListeners in that order.
 */
package com.alvevel.phonics.base

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import com.obvalia.utils.media.PermissionManager

abstract class PalFishBaseActivity : FragmentActivity() {

    override fun getResources(): Resources {
        val res = super.getResources()

        // Resets the configuration's fontScale to 1 in place and pushes it back with
        // updateConfiguration on every call, so the system font size setting does not scale text.
        if (res.configuration.fontScale!= 1f) {//非默认值
            val newConfig = res.configuration
            newConfig.fontScale= 1f //设置默认
        }
        res.updateConfiguration(res.configuration, res.displayMetrics)

        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {
            // Reading resources runs the override above, which resets the scale before the
            // framework handles the new configuration.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    protected abstract fun loadData()

    protected abstract fun initViews()

    protected open fun setupContent(savedInstanceState: Bundle?, withDataBinding: Boolean, dataBinding: () -> Unit) {
        super.onCreate(savedInstanceState)

        if (withDataBinding) {
            dataBinding()
        } else {
            setContentView(getLayoutId())
        }

        if (!shouldContinue()) {
            finish()
            return
        }

        beforeInit()
        afterInit()
        initViews()
        loadData()
        initListeners()
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        setupContent(savedInstanceState, false) {}
    }

    /**
     * activity初始化之前
     */
    @CallSuper
    protected open fun beforeInit() {}

    protected abstract fun getLayoutId():Int

    /**
     * activity初始化
     */
    @CallSuper
    protected open fun afterInit() {}

    /**
     * activity是否继续初始化。返回false会关闭activity
     */
    protected abstract fun shouldContinue():Boolean

    /**
     * Empty body: the back key does nothing unless a subclass overrides this.
     */
    override fun onBackPressed() {
    }

    /**
     * 初始化事件
     */
    protected abstract fun initListeners()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwards the results to PermissionManager; requestCode is not passed on.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults)
    }

    @CallSuper
    @SuppressLint("ObsoleteSdkInt")
    override fun onStop() {
        super.onStop()
    }
}

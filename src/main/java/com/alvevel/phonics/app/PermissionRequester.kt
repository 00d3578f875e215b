/*
 * Holds the helpers behind the app's permission flow, and on first access installs
 * PermissionResultHandler and NoopPermissionCallback into the PermissionManager singleton.
 * isFirstAsk and markRequested keep a per-key flag in the default SharedPreferences. The state
 * helpers build the IntArray results handed to PermissionManager. showPermissionDialog wires a
 * hint dialog's two buttons to caller actions.
 */
package com.alvevel.phonics.app

import android.app.Activity
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.view.BasePerHintView
import com.alvevel.phonics.base.view.DialogPresenter
import com.obvalia.utils.media.PermissionManager

object PermissionRequester {

    val rationaleAction: (Activity, Array<out String>, String, Boolean) -> Unit = PermissionRationaleAction


    /**
     * Object init runs on first access, so the handlers are installed only once something touches
     * PermissionRequester.
     */
    init {
        PermissionManager.getInstance().resultHandler = PermissionResultHandler

        PermissionManager.getInstance().noopCallback = NoopPermissionCallback

    }

    /**
     * Null permissions yield an empty array; otherwise each slot holds the checkSelfPermission
     * result for the permission at the same index.
     */
    internal fun checkPermissionStates(permissions: Array<out String>?, activity: Activity): IntArray {
        if (permissions == null) {
            return IntArray(0)
        }
        val result = IntArray(permissions.size)
        for (index in result.indices) {
            result[index] = ContextCompat.checkSelfPermission(activity, permissions[index])
        }
        return result
    }

    internal fun fillPermissionStates(permissions: Array<out String>?, fillValue: Int): IntArray {
        if (permissions == null) {
            return IntArray(0)
        }
        return IntArray(permissions.size).apply {
            fill(fillValue, 0, permissions.size)
        }
    }

    /**
     * Puts feature into the first line and permission into the second.
     */
    fun buildRationaleMessage(feature: String, permission: String): String {
        return buildString {
            append("为了实现${feature}等")
            append('\n')
            append("功能，请开启${permission}权限")
        }
    }

    fun isFirstAsk(key: String): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder2.getApplication())
        // Unknown keys default to false, so a key counts as a first ask until markRequested stores
        // true.
        return sharedPreferences.getBoolean(key, false).not()
    }

    fun markRequested(key: String) {
        // commit writes synchronously, so a following isFirstAsk sees the flag.
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder2.getApplication()).edit().putBoolean(key, true).commit()
    }

    fun showPermissionDialog(
            activity: Activity,
            requestCode: Int,
            content: String,
            permissions: Array<out String>,
            negativeDo: () -> Unit = {
                PermissionManager.getInstance().notifyPermissionResult(permissions, fillPermissionStates(permissions, PackageManager.PERMISSION_DENIED))
            },
            positiveBlock: () -> Unit
    ) {
        val dialog = DialogPresenter.create(activity, requestCode)

        (dialog.contentView as? BasePerHintView)?.run {
            knowBtn?.setOnClickListener {
                negativeDo()
                dialog.dismissDialog()
            }
            goto?.setOnClickListener {
                positiveBlock()
                dialog.dismissDialog()
            }
            contentTextView?.text = content
        }
        dialog.show()
    }
}

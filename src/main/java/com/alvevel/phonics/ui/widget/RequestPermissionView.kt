/*
 * Shows a permission panel with camera and microphone buttons and a record button, and styles the
 * first two by whether each permission is currently held. refreshPermissionButtons reads
 * PermissionManager and restyles both buttons. It runs at construction, after a granted request
 * made from a button click, and on every ON_RESUME of the host FragmentActivity, so permissions
 * changed outside the app are picked up. The record button forwards to needRecordListener only
 * while both permissions are held.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.media.ContextUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.R
import com.obvalia.utils.extension.setStartDrawableResLeft
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.media.PermissionManager

class RequestPermissionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), View.OnClickListener, LifecycleEventObserver {
    init {
        FrameLayout.inflate(context, R.layout.request_permission_view, this)
        findViewById<TextView>(R.id.tvCameraBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVoiceBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRecordBtn).setOnClickListener(this)
        // Registration needs the context to resolve to a FragmentActivity. Otherwise no resume
        // refresh is wired up here, and hostLifecycle also returns null.
        ContextUtils.findActivity(context).run {
            if (this is FragmentActivity) {
                lifecycle.addObserver(this@RequestPermissionView)
            }
        }
        // Initial styling, so permissions granted before the view appears are shown at once.
        refreshPermissionButtons()
    }

    /**
     * Each button takes one of two styles. Granted means white text, share_button_bg and a white
     * right-arrow start drawable. Missing means #A94200 text on main_button_bg, with the start
     * drawable cleared by passing 0. The record button is never restyled here.
     */
    fun refreshPermissionButtons() {
        if (PermissionManager.getInstance().hasCameraPermission(context)) {
            findViewById<TextView>(R.id.tvCameraBtn).text = "已开启摄像头权限"
            findViewById<TextView>(R.id.tvCameraBtn).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvCameraBtn)
                .setBackgroundResource(R.drawable.share_button_bg)
            findViewById<TextView>(R.id.tvCameraBtn).setStartDrawableResLeft(R.drawable.icon_arrow_right_white)
        } else {
            findViewById<TextView>(R.id.tvCameraBtn).text = "开启摄像头权限"
            findViewById<TextView>(R.id.tvCameraBtn).setTextColor(Color.parseColor("#A94200"))
            findViewById<TextView>(R.id.tvCameraBtn)
                .setBackgroundResource(R.drawable.main_button_bg)
            findViewById<TextView>(R.id.tvCameraBtn).setStartDrawableResLeft(0)
        }

        if (PermissionManager.getInstance().hasRecordAudioPermission(context)) {
            findViewById<TextView>(R.id.tvVoiceBtn).text = "已开启麦克风权限"
            findViewById<TextView>(R.id.tvVoiceBtn).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvVoiceBtn).setBackgroundResource(R.drawable.share_button_bg)
            findViewById<TextView>(R.id.tvVoiceBtn).setStartDrawableResLeft(R.drawable.icon_arrow_right_white)
        } else {
            findViewById<TextView>(R.id.tvVoiceBtn).text = "开启麦克风权限"
            findViewById<TextView>(R.id.tvVoiceBtn).setTextColor(Color.parseColor("#A94200"))
            findViewById<TextView>(R.id.tvVoiceBtn).setBackgroundResource(R.drawable.main_button_bg)
            findViewById<TextView>(R.id.tvVoiceBtn).setStartDrawableResLeft(0)
        }
    }

    /**
     * Called from onClick only when both permissions are held; while null, such a tap does
     * nothing.
     */
    var needRecordListener: OnClickListener? = null
    var needDismissListener: OnClickListener? = null
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        // If no activity can be resolved, every click does nothing, including the record button.
        val activity = ContextUtils.findActivity(context) ?: return
        when (v?.id) {
            R.id.tvCameraBtn -> {
                // Refresh only when the permission was granted
                PermissionManager.getInstance().requestCameraPermission(activity) { granted ->
                    if (granted) refreshPermissionButtons()
                }
            }
            R.id.tvVoiceBtn -> {
                // As with the camera, a denial leaves the button in its missing style.
                PermissionManager.getInstance().requestRecordAudioPermission(activity) { granted ->
                    if (granted) refreshPermissionButtons()
                }
            }
            R.id.tvRecordBtn -> {
                // Both permissions are checked live at tap time, not read from the button styles.
                // If either is missing, a toast is shown and the listener is not called.
                if (PermissionManager.getInstance().hasCameraPermission(context) && PermissionManager.getInstance().hasRecordAudioPermission(context)) {
                    needRecordListener?.onClick(v)
                } else {
                    ToastUtil.show("还没有授予相机和录音权限哟～")
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resume refreshes are tied to the time the view is attached; re-attaching registers the
        // observer again.
        hostLifecycle()?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        // Removing the observer on detach stops a detached view from being restyled on later
        // resumes.
        hostLifecycle()?.removeObserver(this)
        super.onDetachedFromWindow()
    }

    /**
     * Resolves the host activity on every call instead of caching it. Returns null when the
     * context is not backed by a FragmentActivity.
     */
    private fun hostLifecycle(): Lifecycle? =
        (ContextUtils.findActivity(context) as? FragmentActivity)?.lifecycle

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Coming back from system settings resumes the activity, so the buttons reflect any
            // change made there.
            Lifecycle.Event.ON_RESUME -> {
                refreshPermissionButtons()
            }
            else -> {}
        }
    }
}

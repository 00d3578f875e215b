/*
 * Runs the privacy settings screen, which has rows for microphone, camera and photo permissions.
 * Tapping a row's state text stores a flag saying that row was visited, then passes the tap to the
 * view model, which opens the system app-settings page. onResume asks the view model to recompute
 * every row state, so the rows update after the user comes back from settings. Tapping the bottom
 * text more than five times in quick succession asks for camera permission and opens a QR scanner.
 * Its result, tied to request code 0x02, opens in a web view.
 */
package com.alvevel.phonics.setting.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.cydevex.webview.WebViewActivity

import com.alvevel.phonics.R
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.view.PhNavigationBar
import com.alvevel.phonics.base.view.PrivateItemView
import com.alvevel.phonics.base.view.activity.PhonicsBaseActivity
import com.alvevel.phonics.base.view.findLeftText
import com.alvevel.phonics.databinding.PhPrivateSettingActActivityBinding
import com.alvevel.phonics.setting.viewmodel.PrivateSettingViewModel
import com.obvalia.utils.media.PermissionManager
import com.yzq.zxinglibrary.android.CaptureActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

open class PrivateSettingActivity : PhonicsBaseActivity<PhPrivateSettingActActivityBinding, PrivateSettingViewModel>() {

    /**
     * Counts consecutive bottom-text taps. It returns to zero when the reset runnable fires or
     * when the threshold is passed.
     */
    private var clickCount: Int = 0
    /**
     * Kept as one shared instance so that removeCallbacks can cancel the pending reset; a fresh
     * lambda per tap would never match the one already posted.
     */
    private val resetClickRunnable = Runnable {
        Log.d("DebugHelper", "cleared")
        clickCount = 0
    }

    override val viewModel: PrivateSettingViewModel by lazy {
        getViewModel(PrivateSettingViewModel::class)
    }

    override val variableId: Int get() = 2

    override val layoutId: Int get() = R.layout.ph_private_setting_act_activity

    // More than five taps, each within two seconds of the previous one, open the QR scanner.
    fun handleEnvViewClick(view: View) {
        Log.d("DebugHelper", "handleEnvViewClick")
        clickCount += 1
        // Example: taps one to five each push the reset two seconds ahead. The sixth tap makes the
        // count 6, which is above 5, so the scanner path runs.
        when {
            clickCount > 5 -> {
                requestCameraPermission()
                clickCount = 0
            }
            else -> {
                // Clears the earlier reset before posting a new one, so the two-second window is
                // measured from this tap.
                view.removeCallbacks(resetClickRunnable)
                view.postDelayed(resetClickRunnable, 2000)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // 0x02 matches the code passed to startActivityForResult in requestCameraPermission.
            // Cancelled scans and other codes are ignored.
            requestCode == 0x02 && resultCode == Activity.RESULT_OK -> {
                data?.let { intent ->
                    val content = intent.getStringExtra("codedContent")
                    WebViewActivity.open(this, content)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navBar = findViewById<PhNavigationBar>(R.id.navBar)
        val title = navBar.findLeftText()
        // findLeftText may return null, in which case the title is left untouched.
        title?.apply {
            this.text = "隐私设置"
            this.setOnClickListener {
            }
        }

        val micphoneView = findViewById<PrivateItemView>(R.id.micPhone)
        // stateTV is force-unwrapped and throws if the row has none. The flag is written before
        // the view model call, so on the next refresh MicPermissionCheck returns false and the row
        // no longer shows state 0.
        micphoneView.stateTV!!.setOnClickListener {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("micphonePermissionSharedPreferences", true).apply()
            viewModel.onMicClick(micphoneView)
        }

        val cameraView = findViewById<PrivateItemView>(R.id.tvCamera)
        cameraView.stateTV!!.setOnClickListener {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("cameraPermissionSharedPreferences", true).apply()
            viewModel.onCameraClick(cameraView)
        }

        val photoView = findViewById<PrivateItemView>(R.id.photo_iv)
        photoView.stateTV!!.setOnClickListener {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("photoPermissionSharedPreferences", true).apply()
            viewModel.onPhotoClick(photoView)
        }

        val bottom = findViewById<TextView>(R.id.bottom)
        bottom.setOnClickListener {
            handleEnvViewClick(bottom)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets PermissionManager invoke the callback that was registered in
        // requestCameraPermission.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from system settings opened by a row tap.
        viewModel.refreshStates()
    }

    fun requestCameraPermission() {
        // The callback receives true only when the permission is granted, and only then is the
        // scanner launched.
        PermissionManager.getInstance().requestCameraPermission(this) {
            if (it) {
                try {
                    startActivityForResult(Intent(this, CaptureActivity::class.java), 0x02)
                } catch (t: Throwable) {
                }
            }
        }
    }
}

/*
 * Hosts Flutter content under a native navigation bar and exposes native audio and full-screen
 * video playback. setContentView wraps each content view in a layout together with the bar, and
 * naviBar exists only after that has run; reading it earlier throws. Back taps are forwarded to
 * Dart, whose reply decides whether the activity closes. The companion instance is set in onCreate
 * and cleared in onDestroy.
 */
package com.alvevel.phonics.flutter

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.audio.PlayerState
import com.alvevel.phonics.base.extension.applyScreenStyle
import com.alvevel.phonics.base.view.PhNavigationBar
import com.alvevel.phonics.base.view.findBackIcon
import com.alvevel.phonics.base.view.findLeftText
import com.alvevel.phonics.base.voice.LifeCycleMediaPlayer
import com.umeng.analytics.MobclickAgent
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.relativeLayoutParams
import io.flutter.embedding.android.FlutterFragmentActivity
import java.util.HashSet
import me.jessyan.autosize.internal.CancelAdapt
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import io.flutter.plugin.common.MethodChannel

open class PhFlutterActivity : FlutterFragmentActivity(), CancelAdapt {

    lateinit var naviBar: PhNavigationBar
    var toyVideoPlayDialog: ToyVideoPlayDialog? = null
    /**
     * Players started by playAudio, which calls stopAudio first, so the set holds at most one
     * player.
     */
    val players = HashSet<LifeCycleMediaPlayer>()

    companion object {
        var instance: PhFlutterActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        naviBar.findBackIcon()?.setOnClickListener {
            // Only a String reply of "2" finishes the activity; any other reply, an error or
            // notImplemented leaves it open.
            MethodChannelWrapper.instance.fastInvoke("naviBarBackClicked",
                    arrayOf(), object : MethodChannel.Result{
                override fun notImplemented() {
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun success(result: Any?) {
                    (result as? String)?.apply {
                        if (this == "2") {
                            finish()
                        }
                    }
                }

            })
        }
    }

    override fun onDestroy() {
        // Stops and releases the dialog's player, then dismisses the dialog.
        toyVideoPlayDialog?.stopVideo()
        // Dropping the reference means a later onDestroy or playVideo won't touch the closed
        // dialog.
        toyVideoPlayDialog = null
        super.onDestroy()
        BridgeInvokeModule.clearDownloadTasks()
        instance = null
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

        // Posting with zero delay runs applyScreenStyle after the current main-thread work, so it
        // runs after onResume has returned.
        AppGlobals.getMainHandler().postDelayed({
            applyScreenStyle(this)
        }, 0)
    }

    fun playAudio(uri: Uri, listener: ((PlayerState, Boolean) -> Unit)? = null) {
        stopAudio()

        LifeCycleMediaPlayer(this).apply {
            lifecycle?.addObserver(this)
            // The listener gets each state along with whether the player is playing at that
            // moment.
            play(uri) { state ->
                listener?.invoke(state, isPlaying)
            }
            players.add(this)
        }
    }

    fun playVideo(uri: Uri) {
        // Uses this activity as the dialog's owner.
        ToyVideoPlayDialog(this, uri).let {
            toyVideoPlayDialog = it
            it.show()
        }
    }

    /**
     * Both views go into a white RelativeLayout without position rules. The content fills the
     * height, and the 48dp bar, added later, is drawn over the top of the content instead of
     * pushing it down.
     */
    override fun setContentView(view: View?) {
        RelativeLayout(this).apply {

            naviBar = PhNavigationBar(this@PhFlutterActivity).apply {
                id = R.id.nav_bar
            }

            addView(view, relativeLayoutParams(height = matchParent))
            addView(naviBar, relativeLayoutParams(height = this@PhFlutterActivity.dpToPx(48)))

            backgroundColor = Color.WHITE

        }.let {
            super.setContentView(it)
        }
    }

    fun setNavBarStyle(hide: Boolean = false) {
        // GONE is used, so a hidden bar takes no space; the default shows the bar.
        naviBar.visibility = if (!hide) View.VISIBLE else View.GONE
    }

    fun setNaviBarTitle(title: String?) {
        // Does nothing if the bar has no left text view.
        naviBar.findLeftText()?.text = title
    }

    fun stopAudio() {
        players.forEach {
            // Each player is released before the set is cleared, so no released player stays
            // referenced.
            it.release()
        }
        players.clear()
    }

}

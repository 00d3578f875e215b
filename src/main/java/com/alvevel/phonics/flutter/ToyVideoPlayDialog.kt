/*
 * Shows a non-cancelable, full-screen dialog that plays one video from a Uri on a TextureView and
 * closes when playback completes or the close button is tapped. The constructor picks a tablet or
 * phone layout and binds the player to the texture and data source. show sizes and styles the
 * window, then starts playback, and onStart hides the system bars. stopVideo is the one teardown
 * path: it releases the player, nulls it and dismisses the dialog.
 */
package com.alvevel.phonics.flutter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.video.player.ExoVideoPlayer
import com.alvevel.phonics.R
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.obvalia.utils.AppUtils

class ToyVideoPlayDialog (context: Activity, uri: Uri) : Dialog(context), View.OnClickListener {

    private var mContext: Context = context
    private var mUri: Uri = uri

    /**
     * Nullable so stopVideo can drop it; every use goes through ?., so calls after teardown do
     * nothing.
     */
    private var mediaPlayer: ExoVideoPlayer? = ExoVideoPlayer(mContext)

    private var closeButton: TextView
    private var textureView: TextureView

    init {
        if (AppUtils.isTablet(mContext)) {
            setContentView(R.layout.toy_video_dialog_layout)
        } else {
            setContentView(R.layout.toy_video_dialog_layout_001)
        }

        closeButton = findViewById(R.id.tv_close_video)
        closeButton.setOnClickListener(this)
        textureView = findViewById(R.id.sv_toy_surface)

        mediaPlayer?.setTextureView(textureView)
        mediaPlayer?.setDataSource(mContext, mUri)
        mediaPlayer?.setCompletionListener {
            stopVideo()
        }
        // Back presses and outside taps don't close it; only the close button, completion or a
        // call to stopVideo do.
        setCancelable(false)
    }

    private fun playVideo() {
        mediaPlayer?.prepareAsync()
        mediaPlayer?.start()
    }

    fun stopVideo() {
        mediaPlayer?.stop()
        mediaPlayer?.release();
        mediaPlayer = null;
        dismiss();
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.recordClick(v)
        stopVideo()
    }

    @SuppressLint("WrongConstant")
    override fun onStart() {
        super.onStart()
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val decorView = window?.decorView
        // Immersive sticky keeps the status and navigation bars hidden, and the layout flags let
        // content extend under them.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView?.setSystemUiVisibility(uiOptions)
    }


    override fun show() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // Match-parent width and height make the dialog fill the screen over a half-transparent
        // background.
        window?.getAttributes()?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.getAttributes()?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.setBackgroundDrawable(mContext.resources.getDrawable(R.color.half_transparent))
        window?.setGravity(Gravity.CENTER)

        super.show()
        // Playback starts on each show; after stopVideo the player is null, so a repeat show plays
        // nothing.
        playVideo()
    }

}

/*
 * Debug screen that plays one fixed remote clip a chosen number of times. The checkbox picks
 * VoicePlayer when checked and StreamPlayer otherwise. Play stores the chosen player in player.
 * Stop and pause act on that stored player, so they throw UninitializedPropertyAccessException
 * until play has been clicked once.
 */
package com.alvevel.phonics.debug.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alvevel.business.app.BaseActivity
import com.alvevel.phonics.R
import com.alvevel.phonics.base.audio.AudioPlayer
import com.alvevel.phonics.base.audio.PlayerState
import com.alvevel.phonics.base.audio.StreamPlayer
import com.alvevel.phonics.base.audio.VoicePlayer
import com.obvalia.utils.extension.showToast

class TestAudioActivity : BaseActivity() {

    /**
     * Both players are created with the activity and reused across clicks. Only the reference in
     * player changes.
     */
    private val firstPlayer = VoicePlayer(this)
    private val secondPlayer = StreamPlayer(this)
    lateinit var player: AudioPlayer

    private fun onPlayClicked(view: View) {
        this.player =
            if (findViewById<CheckBox>(R.id.checkBox).isChecked) firstPlayer else secondPlayer

        // Empty or non-numeric text falls back to 1. For example, "3" gives 3 and "abc" gives 1.
        val times = findViewById<EditText>(R.id.edit).text.toString().toIntOrNull() ?: 1
        // the listener checks the player it was registered on, even if another one is picked later
        val currentPlayer = player
        currentPlayer.setStateListener { state ->
            if (state == PlayerState.Stop) {
                if (currentPlayer.isPlaying) {
                    showToast(this@TestAudioActivity, "success")
                } else {
                    showToast(this@TestAudioActivity, "fail")
                }
            }
        }
        val url = Uri.parse("http://hao.haolingsheng.com/ring/000/994/ebbebe4746d976afb21f07622ba57134.mp3")
        currentPlayer.play(url, times)
    }

    private fun onStopClicked(view: View) {
        // This resets whichever player the last play click selected.
        player.reset()
    }

    private fun onPauseClicked(view: View) {
        player.pause()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.test_audio_activity
    }

    override fun initData() {
        findViewById<TextView>(R.id.play).setOnClickListener { onPlayClicked(it) }
        findViewById<TextView>(R.id.stop).setOnClickListener { onStopClicked(it) }
        findViewById<TextView>(R.id.pause).setOnClickListener { onPauseClicked(it) }
    }

    override fun initViews() {

    }

    override fun initWidgets() {

    }

    override fun parseArguments(): Boolean {
        return true
    }

}

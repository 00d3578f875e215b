/*
 * Debug screen for the GopManager scoring engine. It sets up log and audio folders and keeps a
 * model path typed into a field, then records speech against a target text using thresholds read
 * from edit fields. While recording it shows partial text, and at the end it shows the raw total
 * score and plays back the recorded file. onCreate wires every button. The record callback's
 * onResult stores the audio Uri that the play button needs, so playback does nothing until one
 * recording has been scored. isPlaying and audioPlayer are shared between the play click and the
 * player's state listener.
 */
package com.alvevel.phonics.debug.view

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.cydevex.web.AudioPlayer
import cn.cydevex.web.PlayerStatus

import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.activity.PhonicsBaseActivity
import com.alvevel.phonics.databinding.PhTestNativeScoreActivityBinding
import com.alvevel.phonics.debug.viewmodel.TestNativeScoreViewModel
import com.obvalia.gop.GopManager
import com.obvalia.gop.Language
import com.obvalia.gop.PartialResult
import com.obvalia.gop.RecordCallback
import com.obvalia.gop.ScoreResult
import com.obvalia.gop.util.AudioUtils
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.media.PermissionManager

import app.http.client.ApiClient

import java.io.File

import org.koin.androidx.viewmodel.ext.android.viewModel

class TestNativeScoreActivity : PhonicsBaseActivity<PhTestNativeScoreActivityBinding, TestNativeScoreViewModel>() {

    /**
     * Resolved through Koin on first access; the viewModel override hands this same instance to
     * the base activity.
     */
    private val viewModelLazy: TestNativeScoreViewModel by viewModel()

    /**
     * Set only through setAudioUri from onResult; while null, play clicks return at once.
     */
    private var audioUri: Uri? = null
    /**
     * Flipped by each play click and forced back to false when the player reports kIdle, so button
     * label and state stay in step.
     */
    private var isPlaying = false
    private var audioPlayer: AudioPlayer? = null

    override val layoutId: Int get() = R.layout.ph_test_native_score_activity

    // data binding variable id
    override val variableId: Int get() = 2

    override val viewModel: TestNativeScoreViewModel get() = viewModelLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Permission status changes are routed to onStatusChanged.
        PermissionManager.getInstance().register(this) { status -> onStatusChanged(status) }

        title = packageName

        val path = "${filesDir.absolutePath}/log"
        val audioPath = "${filesDir.absolutePath}/audio"
        // The audio folder is created before GopManager.initDefault receives its path; mkdirs just
        // returns false when it already exists.
        File(audioPath).mkdirs()
        ApiClient.initInstance(this)
        GopManager.initDefault(path, audioPath)

        val sampleButton = findViewById<Button>(R.id.sample_button)
        val openSettings = findViewById<Button>(R.id.sample_model)
        val load = findViewById<Button>(R.id.load_model)
        val batchTest = findViewById<Button>(R.id.batch_test)
        val clear = findViewById<Button>(R.id.sample_reset)
        val sampleTest = findViewById<Button>(R.id.sample_test)
        val record = findViewById<Button>(R.id.record)
        val stopRecord = findViewById<Button>(R.id.stop)
        val play = findViewById<Button>(R.id.play)
        val myClick = findViewById<TextView>(R.id.myClick)

        // The field is prefilled from the value stored under "model_path"; the watcher below
        // writes every edit back under the same key, so the text survives restarts.
        findViewById<EditText>(R.id.textOfModel).setText(AudioUtils.getString(this, "model_path"))
        findViewById<EditText>(R.id.textOfModel).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                AudioUtils.putString(this@TestNativeScoreActivity, "model_path", s.toString())
            }
        })

        openSettings.setOnClickListener {
            AudioUtils.openSettings(this)
        }

        load.setOnClickListener {
            // trim with it <= ' ' strips spaces and ASCII control characters from both ends, as
            // String.trim does.
            val path = findViewById<EditText>(R.id.textOfModel).text.toString().trim { it <= ' ' }
            load.isEnabled = false
            // The load button only checks that the file exists. It is disabled and re-enabled
            // within the same click on the main thread.
            val suc = File(path).exists()
            if (suc) {
                showToast("加载成功")
            } else {
                showToast("加载失败")
            }
            load.isEnabled = true
        }
        record.setOnClickListener {
            // Only the exact text "zh" selects Chinese; anything else, empty included, selects
            // English.
            if (findViewById<EditText>(R.id.audio_input_language).text.toString() == "zh") {
                GopManager.setLanguage(Language.ZH)
            } else {
                GopManager.setLanguage(Language.EN)
            }
            // When the engine is not available the click ends without any message.
            if (!GopManager.checkAvailable()) {
                return@setOnClickListener
            }
            // Any running session is cancelled before a new recording starts.
            GopManager.cancel()
            // Arguments go in this order: target text, sum time length, read-done, silence length,
            // short threshold. The getters are declared in a different order, so keep this order
            // if the signature changes.
            GopManager.startRecording(findViewById<EditText>(R.id.audio_input_text).text.toString(),
                getSumTimeLengthThreshold(),
                getReadDoneThreshold(),
                getSilenceLengthThreshold(),
                getShortThreshold(),
                object : RecordCallback {
                    override fun onError(errNo: Int, errMsg: String) {
                        ToastUtil.show(errMsg)
                    }

                    override fun onPartial(partialResult: PartialResult?) {
                        // A null partial result sets null text, which the TextView shows as empty.
                        findViewById<TextView>(R.id.sample_text).text = partialResult?.text
                    }

                    override fun onResult(audioPath: String, scoreResult: ScoreResult) {
                        // Only the raw total score is shown; storing the file Uri afterwards is
                        // what enables playback.
                        findViewById<TextView>(R.id.sample_text).text = scoreResult.totalscore.rawScore.toString()
                        setRecordingActive(false)
                        setAudioUri(Uri.fromFile(File(audioPath)))
                    }

                })
        }

        stopRecord.setOnClickListener {
            GopManager.stopRecording()
        }

        sampleTest.setOnClickListener {

        }

        play.setOnClickListener {
            if (audioUri == null) return@setOnClickListener
            // Playback starts on the switch to playing and stops on the switch back; each start
            // creates a new AudioPlayer.
            isPlaying = !isPlaying
            play.text = if (isPlaying) "暂停" else "播放"
            if (isPlaying) {
                val audioPlayer = AudioPlayer()
                this.audioPlayer = audioPlayer
                audioPlayer.setStateListener {
                    onPlayerStateChanged(play, it)
                }
                // Starts from offset 0 using the Uri's string form.
                audioPlayer.play(this, audioUri?.toString(), 0)
            } else {
                audioPlayer?.stop()
            }
        }

        clear.setOnClickListener {
            findViewById<TextView>(R.id.sample_text).text = ""
        }

        sampleButton.setOnClickListener {

        }
    }

    private fun onStatusChanged(status: Boolean) {

    }

    fun setRecordingActive(active: Boolean) {

    }

    fun setAudioUri(uri: Uri?) {
        this.audioUri = uri
    }

    /**
     * Only kIdle is acted on. When playback ends or stops, isPlaying is reset and the label
     * restored, so the next click creates a fresh player.
     */
    private fun onPlayerStateChanged(play: Button, newState: PlayerStatus?) {
        when (newState) {
            PlayerStatus.kPlaying -> {

            }
            PlayerStatus.kIdle -> {
                isPlaying = false
                play.text = "播放"
            }
            else -> {
            }
        }
    }

    /**
     * An empty or non-numeric field gives 0f; for example "1.5" gives 1.5f and "abc" gives 0f. The
     * next two getters follow the same rule.
     */
    fun getSumTimeLengthThreshold(): Float {
        return findViewById<EditText>(R.id.audioSumTimeLenThresholdEdt).text?.toString()?.toFloatOrNull() ?: 0f
    }

    fun getSilenceLengthThreshold(): Float {
        return findViewById<EditText>(R.id.audioEngSilLenThresholdEdt).text?.toString()?.toFloatOrNull() ?: 0f
    }

    fun getReadDoneThreshold(): Float =
            findViewById<EditText>(R.id.textReadDoneThresholdEdt).text?.toString()?.toFloatOrNull() ?: 0f

    /**
     * Unlike the other thresholds, an empty or unparsable field gives 90f rather than 0f.
     */
    fun getShortThreshold(): Float = findViewById<EditText>(R.id.shortThresholdEdt).text?.toString()?.toFloatOrNull()
            ?: 90f

    fun showToast(s: String?) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
    }
}

/*
 * Lets a learner hear a word, record their own reading and see a score dialog. onCreate reads the
 * word extra, closing the screen if it is missing, and then sets up the recorder limits. It wires
 * the record button to start and stop the recorder once audio permission is granted. When the
 * recorder reports success, the file goes to the view model for upload. LiveData from the view
 * model then fills in the reference audio, the learner's voice URL, error toasts and the score
 * dialog, and loadWord starts this chain.
 */
package com.alvevel.phonics.scancard

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import cn.cydevex.web.WebUtils2
import app.biz.daltenix.record.score.RecordScoreConfig
import com.alvevel.phonics.R
import com.alvevel.phonics.base.extension.nowMillis
import com.alvevel.phonics.base.gsonparsemodel.ScanCardScore
import com.alvevel.phonics.base.view.CornerImageView2
import com.alvevel.phonics.base.view.EReadingAudioWithoutScoreButton
import com.alvevel.phonics.base.view.EReadingDialogHelper
import com.alvevel.phonics.base.view.EReadingMyAudioButton
import com.alvevel.phonics.base.view.EReadingRecordButton
import com.alvevel.phonics.base.view.activity.PhonicsBaseActivity
import com.alvevel.phonics.base.voice.WebAudioRecorder
import com.alvevel.phonics.databinding.PhScanCardResultActivityBinding
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.media.PermissionManager
import org.koin.androidx.viewmodel.ext.android.viewModel

class PhScanCardResultActivity : PhonicsBaseActivity<PhScanCardResultActivityBinding, ScanCardResultViewModel>() {

    override val layoutId: Int
        get() = R.layout.ph_scan_card_result_activity
    override val variableId: Int
        get() = 2

    override val viewModel: ScanCardResultViewModel by viewModel()
    val mRecorder: WebAudioRecorder by lazy { WebAudioRecorder(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewDataBinding.lifecycleOwner = this // the title is bound to LiveData, which data binding observes only with an owner
        val word = intent.getStringExtra("word")
        if (word.isNullOrEmpty()) {
            finish()
            return
        }
        // Playing the reference audio turns the record button's look to the left, while playing
        // the learner's audio turns it right.
        findViewById<EReadingAudioWithoutScoreButton>(R.id.btnAudioOrigin).setOnMyClickListener {
            findViewById<EReadingRecordButton>(R.id.btnRecord).startLeftLook()
        }
        // Sampling feeds amplitudeListener below, which pushes each level to the record button's
        // display.
        mRecorder.sampleAmplitude = true
        // Durations are in milliseconds, since minDuration is added to startTime and compared with
        // nowMillis. The button's circle is given the same limit.
        mRecorder.maxDuration = 10000
        mRecorder.minDuration = 2000
        findViewById<EReadingRecordButton>(R.id.btnRecord).circleView.maxRecordDuration = mRecorder.maxDuration
        findViewById<EReadingRecordButton>(R.id.btnRecord).setOnClickListener {

            // Without permission this tap only requests it; on grant performClick repeats the tap,
            // so recording starts without a second touch.
            if (!PermissionManager.getInstance().checkAudioPermission(this)) {
                PermissionManager.getInstance().requestAudioPermission(this) {
                    if (it) {
                        findViewById<EReadingRecordButton>(R.id.btnRecord).performClick()
                    }
                }
                return@setOnClickListener
            }

            // A stop tap before minDuration has passed only shows a toast and keeps recording:
            // start 5000 plus 2000 gives 7000, so a tap at 6500 is refused.
            if (findViewById<EReadingRecordButton>(R.id.btnRecord).isRecording && mRecorder.startTime + mRecorder.minDuration > nowMillis()) {
                val toast = Toast.makeText(this, "录音时间过短", Toast.LENGTH_LONG)
                toast?.show()
            } else {
                // The reference audio button is disabled for the whole recording and enabled again
                // on stop.
                if (findViewById<EReadingRecordButton>(R.id.btnRecord).isRecording) {
                    findViewById<EReadingRecordButton>(R.id.btnRecord).stopRecording()
                    findViewById<EReadingRecordButton>(R.id.btnRecord).circleView.stop()
                    mRecorder.stopRecording()
                    findViewById<EReadingAudioWithoutScoreButton>(R.id.btnAudioOrigin).isEnabled = true
                } else {
                    findViewById<EReadingAudioWithoutScoreButton>(R.id.btnAudioOrigin).isEnabled = false
                    mRecorder.start()
                    findViewById<EReadingRecordButton>(R.id.btnRecord).circleView.start()
                    findViewById<EReadingRecordButton>(R.id.btnRecord).startRecording()
                }
            }
        }

        mRecorder.amplitudeListener = { amplitude ->
            findViewById<EReadingRecordButton>(R.id.btnRecord).pushSoundLevel(amplitude)
            null
        }

        // Stays disabled until a non-empty voice URL arrives, though the state listener also
        // enables it in any state other than recording.
        findViewById<EReadingMyAudioButton>(R.id.btnAudioMy).isEnabled = false
        findViewById<EReadingMyAudioButton>(R.id.btnAudioMy).setOnClickListener {
            findViewById<EReadingRecordButton>(R.id.btnRecord).startRightLook()
            findViewById<EReadingMyAudioButton>(R.id.btnAudioMy).play()
        }
        findViewById<CornerImageView2>(R.id.img).setCornerRadii(
            dpToPx(24), dpToPx(24),
            dpToPx(24), dpToPx(24)
        )
        mRecorder.setStateListener {
            // Only a successful recording is uploaded, using the recorder's path and duration in
            // seconds, and the button's circle and recording look are reset.
            if (it == WebUtils2.RecordState.kRecordSucc) {
                viewModel.uploadRecording(mRecorder.recordPath, mRecorder.durationSeconds)
                findViewById<EReadingRecordButton>(R.id.btnRecord).circleView.stop()
                findViewById<EReadingRecordButton>(R.id.btnRecord).stopRecording()
            }
            // Both playback buttons are enabled in every state except kRecording, including
            // failure states.
            findViewById<EReadingAudioWithoutScoreButton>(R.id.btnAudioOrigin).isEnabled = it != WebUtils2.RecordState.kRecording
            findViewById<EReadingMyAudioButton>(R.id.btnAudioMy).isEnabled = it != WebUtils2.RecordState.kRecording
        }
        // The dialog depends only on this flag; if the score arrives after the flag turns true, no
        // dialog is shown until the flag changes again.
        viewModel.getResultVisible().observe(this) {
            if (it == true) {
                val result = viewModel.getScoreResult().value
                if (result != null) {
                    showScore(result)
                }
            }
        }

        viewModel.getWordAudio().observe(this) {
            if (it != null) {
                findViewById<EReadingAudioWithoutScoreButton>(R.id.btnAudioOrigin).setAudioUrl(viewModel.getWordAudio().value)
            }
        }

        viewModel.getVoiceUrl().observe(this) {
            // Null or empty URLs are ignored, so the button keeps its previous URL and enabled
            // state.
            if (it.isNullOrEmpty()) {
                return@observe
            }
            findViewById<EReadingMyAudioButton>(R.id.btnAudioMy).isEnabled = true
            findViewById<EReadingMyAudioButton>(R.id.btnAudioMy).setAudioUrl(it)
        }

        viewModel.getErrorMessage().observe(this) {
            val toast = Toast.makeText(this, it, Toast.LENGTH_LONG)
            toast?.show()
        }

        viewModel.loadWord(word)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing results to PermissionManager is what runs the callbacks given to
        // requestAudioPermission.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults)
    }

    /**
     * Passed to the score dialog as its playback callback and reacts to neither event.
     */
    class ScoreDialogListener : EReadingDialogHelper.PlaybackCallback {
        override fun onPlayStart() {

        }

        override fun onPlayEnd() {

        }
    }

    /**
     * Scores below 60 show nice try, 60 to 79 good job, 80 to 89 excellent and 90 to 100 perfect,
     * so 85 shows excellent. Negative scores fall into nice try, and scores above 100 show no
     * dialog. Each dialog gets the pair of 100 and the score text.
     */
    fun showScoreDialog(
        score: Int,
        voiceUrl: String,
        activity: Activity,
        event: EReadingDialogHelper.PlaybackCallback?
    ) {
        val pk = "100" to score.toString()
        if (score < 60) {
            EReadingDialogHelper.showNiceTry(voiceUrl, activity, event, pk)
        } else if (score < 80) {
            EReadingDialogHelper.showGoodJob(voiceUrl, activity, event, pk)
        } else if (score < 90) {
            EReadingDialogHelper.showExcellent(voiceUrl, activity, event, pk)
        } else if (score <= 100) {
            EReadingDialogHelper.showPerfect(voiceUrl, activity, event, pk)
        }
    }

    private fun showScore(result: ScanCardScore) {
        // The config request is made again each time a score is shown; its result is not read
        // here.
        RecordScoreConfig.getInstance().requestConfig()
        // A score that is not a whole number becomes 0, which shows nice try, and the dialog gets
        // no voice URL.
        val sc = result.score.toIntOrNull()
        showScoreDialog(
            sc ?: 0,
            "",
            this,
            ScoreDialogListener()
        )
    }
}

/*
 * Drives a debug voice test. startRecording creates a WebAudioRecorder and starts it,
 * playRecording stops it, and share passes the recorded file's path to ShareHelper. When start or
 * stop returns a non-null result, its message is shown as a toast if not empty.
 */
package com.alvevel.phonics.debug.viewmodel

import android.view.View
import cn.cydevex.web.ShareHelper
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.viewmodel.BaseViewModel
import com.alvevel.phonics.base.voice.WebAudioRecorder
import com.obvalia.utils.extension.showToastIfNotEmpty

class TestVoiceViewModel(
    dataManager: MineApi,
    schedulerProvider: StateProvider
) : BaseViewModel<Any>(dataManager, schedulerProvider) {

    /**
     * Null until startRecording runs, so playRecording and share do nothing before then. Each
     * start replaces the previous recorder.
     */
    private var recorder: WebAudioRecorder? = null

    fun startRecording(view: View) {
        recorder = WebAudioRecorder(view.context)
        recorder?.run {
            start()?.run {
                view.showToastIfNotEmpty(this.message)
            }
        }
    }

    fun playRecording(view: View) {
        recorder?.run {
            stopRecording()?.run {
                view.showToastIfNotEmpty(this.message)
            }
        }
    }

    fun share(view: View) {
        recorder?.run {
            ShareHelper().share(view.context, getRecordPath(), 0)
        }
    }

}

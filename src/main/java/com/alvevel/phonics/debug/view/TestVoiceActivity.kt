/*
 * Debug screen for recording, stopping and sharing audio; it only supplies its layout, binding
 * variable id and a lazily Koin-resolved TestVoiceViewModel, which holds the recording actions.
 */
package com.alvevel.phonics.debug.view

import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.activity.PhonicsBaseActivity
import com.alvevel.phonics.databinding.PhTestVoiceActivityBinding
import com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TestVoiceActivity: PhonicsBaseActivity<PhTestVoiceActivityBinding, TestVoiceViewModel>() {
    override val layoutId: Int
        get() = R.layout.ph_test_voice_activity

    override val variableId: Int
        get() = 2

    override val viewModel: TestVoiceViewModel by lazy {
        getViewModel<TestVoiceViewModel>()
    }
}

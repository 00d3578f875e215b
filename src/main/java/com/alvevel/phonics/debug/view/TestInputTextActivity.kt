/*
 * Test screen for input text that supplies PhonicsBaseActivity with its layout, binding variable
 * id and a TestInputViewModel. The view model is resolved through Koin's getViewModel on first
 * access of viewModel and then cached.
 */
package com.alvevel.phonics.debug.view

import android.os.Bundle
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.activity.PhonicsBaseActivity
import com.alvevel.phonics.databinding.PhTestInputTextActActivityBinding
import com.alvevel.phonics.debug.viewmodel.TestInputViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TestInputTextActivity : PhonicsBaseActivity<PhTestInputTextActActivityBinding, TestInputViewModel>() {
    /**
     * lazy runs getViewModel at most once. Later reads return the same instance.
     */
    private val viewModelLazy: Lazy<TestInputViewModel> = lazy {
        getViewModel(TestInputViewModel::class, null, null)
    }

    override val viewModel: TestInputViewModel
        get() = viewModelLazy.value

    override val layoutId: Int
        get() = R.layout.ph_test_input_text_act_activity

    override val variableId: Int
        get() = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}

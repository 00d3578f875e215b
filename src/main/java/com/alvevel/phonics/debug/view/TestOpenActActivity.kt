/*
 * Debug screen that lists the app's activities as tappable rows: after the base setup in
 * super.onCreate, it finds the flexBox container and has the view model fill it, so any screen can
 * be opened directly.
 */
package com.alvevel.phonics.debug.view

import android.os.Bundle
import android.widget.LinearLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.activity.PhonicsBaseActivity
import com.alvevel.phonics.databinding.PhTestOpenActActivityBinding
import com.alvevel.phonics.debug.viewmodel.TestOpenActViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TestOpenActActivity: PhonicsBaseActivity<PhTestOpenActActivityBinding, TestOpenActViewModel>() {
    override val layoutId: Int
        get() = R.layout.ph_test_open_act_activity

    override val variableId: Int
        get() = 2

    /**
     * Resolved through Koin on first access and then reused.
     */
    override val viewModel: TestOpenActViewModel by lazy {
        getViewModel<TestOpenActViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run after super.onCreate, because findViewById finds nothing until a content view
        // is set.
        val flexBox: LinearLayout = findViewById(R.id.flexBox)
        viewModel.loadActivityButtons(this, flexBox)
    }
}

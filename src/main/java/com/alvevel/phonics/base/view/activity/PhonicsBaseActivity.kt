/*
 * Base activity that inflates layoutId through data binding in onCreate and binds viewModel to
 * variableId. Subclasses supply all three values, and viewModel must be ready when onCreate runs.
 */
package com.alvevel.phonics.base.view.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import com.alvevel.phonics.base.extension.setImmersiveStatusBar
import com.alvevel.phonics.base.viewmodel.BaseViewModel

abstract class PhonicsBaseActivity<T : ViewDataBinding, V : BaseViewModel<*>> :
    FragmentActivity() {
    protected abstract val viewModel: V
    protected lateinit var viewDataBinding: T

    fun bindView() {
        // viewDataBinding is lateinit and only usable after this assignment.
        viewDataBinding = DataBindingUtil.setContentView(this, layoutId) as T
        viewDataBinding.setVariable(variableId, viewModel)
        // Applies the bound variable now rather than on the next frame.
        viewDataBinding.executePendingBindings()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveStatusBar()
        bindView()
    }

    /**
     * 获取DataBinding的variableId
     *
     * @return variableId
     */
    abstract val variableId: Int

    /**
     * 获取ContentView的layoutId
     *
     * @return layoutId
     */
    @get:LayoutRes
    abstract val layoutId: Int
}

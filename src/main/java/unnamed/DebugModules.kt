/*
 * Registers a Koin module that builds the debug entry presenter and the debug list ViewModel.
 */
package unnamed

import com.alvevel.phonics.base.debug.view.DebugEnterPresenter
import com.alvevel.phonics.base.debug.view.DebugEnterQualifier
import com.alvevel.phonics.base.debug.view.DebugEnterView
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Debug dependencies: the debug entry presenter and the debug list ViewModel.
 */
val debugModule = module{
    // Each lookup with this qualifier builds a new presenter, and the caller must pass the view as
    // the first parameter.
    factory(named<DebugEnterQualifier>()) { (view: DebugEnterView) ->
        DebugEnterPresenter(view)
    }
    viewModel{
        // The parameters argument goes unused.
        _get -> com.alvevel.phonics.base.debug.viewmodel.BaseDebugListViewModel()
    }
}

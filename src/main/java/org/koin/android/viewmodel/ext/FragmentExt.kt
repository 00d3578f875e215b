package org.koin.android.viewmodel.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelParameters
import org.koin.androidx.viewmodel.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Shared ViewModel resolution, using the ViewModelStoreOwner given by [from]
 */
fun <T : ViewModel> Fragment.getSharedViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    from: () -> ViewModelStoreOwner,
    parameters: (() -> DefinitionParameters)? = null
): T =
    this@getSharedViewModel.getKoin().getViewModel(
        ViewModelParameters(clazz, this, qualifier, from, parameters)
    )

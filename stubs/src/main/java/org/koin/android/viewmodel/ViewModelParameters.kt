// Stand-in for koin-android-viewmodel's org.koin.android.viewmodel API: the artifact on Central
// is built on the old support library (android.arch), so this thin layer gives the same calls on
// koin-androidx-viewmodel 2.1.6 (served, in the pom). The app's own files in
// org/koin/android/viewmodel/{definition,ext} build on it.
@file:JvmName("ViewModelResolution")

package org.koin.android.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass
import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.koin.getViewModel as androidxGetViewModel

/** What to resolve: the class, its owner, an optional qualifier, store owner and parameters. */
class ViewModelParameters<T : Any>(
    val clazz: KClass<T>,
    val owner: LifecycleOwner,
    val qualifier: Qualifier? = null,
    val from: (() -> ViewModelStoreOwner)? = null,
    val parameters: (() -> DefinitionParameters)? = null
)

/** Resolves the view model in the store of [ViewModelParameters.from], else of the owner itself. */
fun <T : ViewModel> Koin.getViewModel(parameters: ViewModelParameters<T>): T {
    val storeOwner = parameters.from?.invoke() ?: (parameters.owner as ViewModelStoreOwner)
    return org.koin.androidx.viewmodel.ViewModelParameter(
        parameters.clazz, parameters.qualifier, parameters.parameters,
        null, storeOwner.viewModelStore, null
    ).let { androidxGetViewModel(it) }
}

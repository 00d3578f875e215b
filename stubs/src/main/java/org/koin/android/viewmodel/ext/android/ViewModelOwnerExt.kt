// Stand-in for koin-android-viewmodel's org.koin.android.viewmodel.ext.android API (see
// org/koin/android/viewmodel/ViewModelParameters.kt): view models for activities and fragments.
@file:JvmName("ViewModelOwnerExt")

package org.koin.android.viewmodel.ext.android

import android.content.ComponentCallbacks
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ViewModelParameters
import org.koin.android.viewmodel.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

fun <T : ViewModel> LifecycleOwner.getViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: (() -> DefinitionParameters)? = null
): T = (this as ComponentCallbacks).getKoin()
    .getViewModel(ViewModelParameters(clazz, this, qualifier, null, parameters))

inline fun <reified T : ViewModel> LifecycleOwner.getViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null
): T = getViewModel(T::class, qualifier, parameters)

inline fun <reified T : ViewModel> LifecycleOwner.viewModel(
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { getViewModel(T::class, qualifier, parameters) }

/** A view model shared through [from]'s store, by default the fragment's activity. */
fun <T : ViewModel> Fragment.getSharedViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    from: () -> ViewModelStoreOwner = { requireActivity() },
    parameters: (() -> DefinitionParameters)? = null
): T = getKoin().getViewModel(ViewModelParameters(clazz, this, qualifier, from, parameters))

inline fun <reified T : ViewModel> Fragment.getSharedViewModel(
    qualifier: Qualifier? = null,
    noinline from: () -> ViewModelStoreOwner = { requireActivity() },
    noinline parameters: (() -> DefinitionParameters)? = null
): T = getSharedViewModel(T::class, qualifier, from, parameters)

inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    qualifier: Qualifier? = null,
    noinline from: () -> ViewModelStoreOwner = { requireActivity() },
    noinline parameters: (() -> DefinitionParameters)? = null
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel(T::class, qualifier, from, parameters) }

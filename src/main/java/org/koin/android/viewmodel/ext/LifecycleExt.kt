package org.koin.android.viewmodel.ext

import android.content.ComponentCallbacks
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelParameters
import org.koin.androidx.viewmodel.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Resolve the Koin instance for a LifecycleOwner
 */
private fun resolveScope(owner: LifecycleOwner) = (owner as ComponentCallbacks).getKoin()

/**
 * ViewModel resolution for a LifecycleOwner
 * @param qualifier Koin qualifier if multiple definition for the same type
 * @param parameters bundle of parameters to pass to ViewModel
 */
fun <T : ViewModel> LifecycleOwner.getViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: (() -> DefinitionParameters)? = null
): T =
    resolveScope(this).getViewModel(ViewModelParameters(clazz, this, qualifier, null, parameters))

/*
 * Koin module registering one ActivityCallbackDispatcher singleton under the lifecycle-dispatcher
 * qualifier; lookups must pass the same qualifier.
 */
package com.alvevel.phonics.base

import com.alvevel.phonics.base.di.QualifierRegistry
import org.koin.core.module.Module
import org.koin.dsl.module

val module: Module = module {
    single(QualifierRegistry.lifecycleDispatcherQualifier()) { ActivityCallbackDispatcher() }
}

/*
 * Declares the Koin module that supplies DiscoveryViewModelV2, which activities obtain through
 * getViewModel.
 */
package com.alvevel.phonics.discovery

import com.alvevel.phonics.discovery.viewmodel.DiscoveryViewModelV2
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val module = module {
    //ViewModel
    viewModel { DiscoveryViewModelV2()}
}

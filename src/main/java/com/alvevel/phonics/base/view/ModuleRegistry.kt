package com.alvevel.phonics.base.view

import org.koin.core.module.Module

// Modules loaded when the dependency container starts
var modules: List<Module> = ArrayList()

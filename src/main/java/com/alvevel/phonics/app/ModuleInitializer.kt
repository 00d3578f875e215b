package com.alvevel.phonics.app

import android.app.Application
import com.alvevel.phonics.base.module as diModule
import com.alvevel.phonics.base.HandlerHolder
import com.alvevel.phonics.base.contract.ModuleInitializer as AppModuleInitializer
import com.alvevel.phonics.base.view.modules
import com.alvevel.phonics.course.di.courseModule
import com.alvevel.phonics.discovery.module
import unnamed.debugModule

object ModuleInitializer : AppModuleInitializer {
    /**
     * All module lists are concatenated in this order into one registry list. The last module is
     * the one imported from com.alvevel.phonics.discovery.
     */
    override fun init(app: Application, ctl: HandlerHolder.HandlerHost) {
        modules = (
                coreModule + settingModule
                        + meModule + courseModule + homeModule + homeWorkModule
                        + shareModule + debugModule + loginModule + diModule + module
        )
    }
}

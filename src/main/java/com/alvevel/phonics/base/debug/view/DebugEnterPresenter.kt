package com.alvevel.phonics.base.debug.view

import com.alvevel.phonics.base.debug.viewmodel.BaseDebugListViewModel

/**
 * Opens and closes the debug panel of an entry view; the rows (switch environment, log out, ...)
 * are rendered the first time the panel opens.
 */
class DebugEnterPresenter(private val view: DebugEnterView) {

    private val listViewModel = BaseDebugListViewModel()
    private var rendered = false

    fun onEnterClicked() {
        val open = !view.isPanelVisible()
        if (open && !rendered) {
            listViewModel.renderItems(view.getDebugList())
            rendered = true
        }
        view.setPanelVisible(open)
    }
}

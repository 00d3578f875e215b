package com.alvevel.phonics.base.popuplist.manager

import com.alvevel.phonics.base.popuplist.PopupQueue

/**
 * The home popups are queued by PopupQueue; PopupListManager is the name the main screen uses.
 */
typealias PopupListManager = PopupQueue

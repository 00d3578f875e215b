package com.alvevel.phonics.base.view

/**
 * The numbered prompt dialogs are built by DialogPresenter; AlertDialogHelper is the name some
 * screens use for it.
 */
typealias AlertDialogHelper = DialogPresenter

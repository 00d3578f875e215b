package com.alvevel.phonics.base

import com.alvevel.phonics.base.view.PhBaseActivity

/**
 * The phonics screens' base activity is PhBaseActivity; BaseUIActivity is the name some screens
 * extend it by.
 */
typealias BaseUIActivity = PhBaseActivity

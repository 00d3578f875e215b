/*
 * Holds the Application; reading app before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.alvevel.phonics.base

import android.app.Application

object AppContextHolder {
    lateinit var app: Application
}

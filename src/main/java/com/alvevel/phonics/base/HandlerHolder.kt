/*
 * Process-wide slot for a HandlerHost. The first setInstance call wins under double-checked
 * locking, and later calls are ignored.
 */
package com.alvevel.phonics.base

import android.os.Handler
import com.alvevel.business.app.AppComponent

class HandlerHolder {

    interface HandlerHost : AppComponent {
        fun getHandler(): Handler
    }

    companion object {
        private var instance: HandlerHost? = null

        fun getInstance(): HandlerHost {
            // Throws NullPointerException if called before setInstance.
            return instance!!
        }

        internal fun setInstance(value: HandlerHost) {
            if (instance == null) {
                synchronized(HandlerHolder::class.java) {
                    if (instance == null) {
                        instance = value
                    }
                }
            }
        }
    }
}

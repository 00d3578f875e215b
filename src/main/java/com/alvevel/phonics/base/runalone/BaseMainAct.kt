/*
 * A bare FragmentActivity whose onCreate only calls through and sets no content view.
 */
package com.alvevel.phonics.base.runalone

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class BaseMainAct : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}

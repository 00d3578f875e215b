/*
 * An image view that picks its lock icon from an integer status.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alvevel.phonics.course.DrawableRes2

class DiscoveryLockView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    var lockStatus: Int = 0
        set(value) {
            field = value
            // 0 clears the image, and 1, 2 and -1 pick the unlocked, locked and free drawables.
            // Any other value is stored but leaves the current image unchanged.
            when (field) {
                0 -> {
                    setImageResource(0)
                }
                1 -> {
                    setImageResource(DrawableRes2.ic_discovery_lock_status_unlocked)
                }
                2 -> {
                    setImageResource(DrawableRes2.ic_discovery_lock_status_locked)
                }
                -1 -> {
                    setImageResource(DrawableRes2.ic_discovery_lock_status_free)
                }
            }
        }

}

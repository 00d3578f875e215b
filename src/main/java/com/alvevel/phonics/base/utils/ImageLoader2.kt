/*
 * Wraps ImageServiceImpl's display calls as ImageView extensions that return the view for
 * chaining; they differ only in which service method they call.
 */
package com.alvevel.phonics.base.utils

import android.widget.ImageView
import app.image.ImageServiceImpl

fun ImageView.loadImage(url: String?): ImageView {
    ImageServiceImpl.getInstance().displayPlaceholder(url, this, 0)
    return this
}

fun ImageView.displayImage(url: String?): ImageView {
    ImageServiceImpl.getInstance().displayImage(url, this)
    return this
}

fun ImageView.loadImageSimple(url: String?): ImageView {
    ImageServiceImpl.getInstance().displayWithoutCallback(url, this)
    return this
}

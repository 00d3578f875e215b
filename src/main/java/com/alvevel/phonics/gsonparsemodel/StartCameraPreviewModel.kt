package com.alvevel.phonics.gsonparsemodel

/**
 * Where a web page wants the camera preview: position (x, y) and size in pixels relative to the
 * page background, whether it lies below the (transparent) page, and whether the front camera is
 * used. Missing fields keep these defaults: the whole page, below it, front camera.
 */
data class StartCameraPreviewModel(
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = -1,
    val height: Int = -1,
    val below: Boolean = true,
    val front: Boolean = true
)

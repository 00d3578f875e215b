/*
 * Tracks the SurfaceTexture of a TextureView with a listener that stores the texture when it
 * becomes available and clears it when it is destroyed. getSurfaceTexture returns null before the
 * first texture arrives and again after destruction.
 */
package com.alvevel.phonics.home.view

import android.graphics.SurfaceTexture
import android.view.TextureView

class VideoSurfaceBinder(
    private val textureView: TextureView,
    mediaPlayer: LogoVideoPlayer,
) {

    private var surfaceTexture: SurfaceTexture? = null

    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                setSurfaceReady(true)
                setSurfaceTexture(surface)
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                setSurfaceReady(false)
                setSurfaceTexture(null)
                // Returning true tells TextureView to release the texture itself after this
                // callback, which is why the stored reference is dropped just above.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }

    }

    fun setSurfaceReady(ready: Boolean) {
    }

    fun getSurfaceTexture(): SurfaceTexture? {
        return surfaceTexture
    }

    fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {
        this.surfaceTexture = surfaceTexture
    }
}

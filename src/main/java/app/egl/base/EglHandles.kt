package app.egl.base

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface

/** An EGL display. */
data class AnnotateTagDrawableCache(val handle: EGLDisplay?)

/** An EGL frame-buffer configuration. */
data class EglConfig(val handle: EGLConfig)

/** An EGL rendering context; equal when the handles are. */
data class EglContext(val handle: EGLContext?)

/** An EGL window or pbuffer surface; equal when the handles are. */
data class EglSurface(val handle: EGLSurface?)

/** The EGL14 constants and the "no display/context/surface" placeholders. */
object Annotation {
    private val NO_DISPLAY = AnnotateTagDrawableCache(EGL14.EGL_NO_DISPLAY)
    private val NO_CONTEXT = EglContext(EGL14.EGL_NO_CONTEXT)
    private val NO_SURFACE = EglSurface(EGL14.EGL_NO_SURFACE)

    @JvmStatic fun noDisplay() = NO_DISPLAY
    @JvmStatic fun noContext() = NO_CONTEXT
    @JvmStatic fun noSurface() = NO_SURFACE
    @JvmStatic fun none() = EGL14.EGL_NONE
    @JvmStatic fun contextClientVersion() = EGL14.EGL_CONTEXT_CLIENT_VERSION
    @JvmStatic fun eglDraw() = EGL14.EGL_DRAW
    @JvmStatic fun redSize() = EGL14.EGL_RED_SIZE
    @JvmStatic fun greenSize() = EGL14.EGL_GREEN_SIZE
    @JvmStatic fun blueSize() = EGL14.EGL_BLUE_SIZE
    @JvmStatic fun alphaSize() = EGL14.EGL_ALPHA_SIZE
    @JvmStatic fun surfaceType() = EGL14.EGL_SURFACE_TYPE
    @JvmStatic fun windowBit() = EGL14.EGL_WINDOW_BIT
    @JvmStatic fun pbufferBit() = EGL14.EGL_PBUFFER_BIT
    @JvmStatic fun renderableType() = EGL14.EGL_RENDERABLE_TYPE
    @JvmStatic fun openGlEs2Bit() = EGL14.EGL_OPENGL_ES2_BIT
    /** EGL_OPENGL_ES3_BIT_KHR */
    @JvmStatic fun openGlEs3Bit() = 0x40
}

/*
 * Holds one EGL display, context and config for GL rendering. The constructor gets and initializes
 * the default display. If flag bit 2 is set, it tries a GLES 3 context first, and it falls back to
 * GLES 2 when that attempt is skipped or fails; it throws if no display, config or context can be
 * obtained. Afterwards, window surfaces are created from the chosen config, bound together with
 * the context, queried and destroyed. release unbinds everything, tears down the context and
 * display, and resets all three fields, so createWindowSurface must run before release, because it
 * dereferences the config.
 */
package app.egl

import android.opengl.EGL14
import android.util.Log
import app.egl.base.AnnotateTagDrawableCache
import app.egl.base.Annotation
import app.egl.base.EglConfig
import app.egl.base.EglContext
import app.egl.base.EglSurface

open class EglCore(sharedContext: EglContext, flags: Int) {
    /**
     * These start as placeholders and are replaced during init; release sets them back.
     */
    private var display: AnnotateTagDrawableCache = Annotation.noDisplay()
    private var context: EglContext = Annotation.noContext()

    private var config: EglConfig? = null

    init {
        this.display = AnnotateTagDrawableCache(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY))
        if (this.display == Annotation.noDisplay()) {
            throw RuntimeException("unable to get EGL14 display")
        }
        val version = IntArray(1)
        val minorVersion = IntArray(1)

        val initResult = EGL14.eglInitialize(this.display.handle, version, 0, minorVersion, 0)
        if (!initResult) {
            throw RuntimeException("unable to initialize EGL14")
        }

        val chooser = EglConfigChooser()
        // flag bit 1 asks for a recordable config, flag bit 2 tries a GLES 3 context first
        val rgb8888 = flags and 1 != 0
        // For example, flags = 3 tries a recordable GLES 3 context first, while flags = 1 goes
        // straight to a recordable GLES 2 context.
        if ((flags and 2) != 0) {
            val newConfig = chooser.chooseConfig(this.display, 3, rgb8888)
            if (newConfig != null) {
                val attribList = intArrayOf(Annotation.contextClientVersion(), 3, Annotation.none())
                val context = EglContext(
                    EGL14.eglCreateContext(this.display.handle, newConfig.handle, sharedContext.handle,
                    attribList, 0))
                // Any exception from the error check is swallowed, so config and context are left
                // unassigned and the GLES 2 path below runs.
                try {
                    checkEglError("eglCreateContext (3)")
                    this.config = newConfig
                    this.context = context
                }
                catch (error: Exception) {}
            }
        }

        // GLES 2 fallback: here a missing config throws, and an exception from checkEglError is
        // not caught and leaves the constructor.
        if (this.context === Annotation.noContext()) {
            val newConfig = chooser.chooseConfig(this.display, 2, rgb8888)
                ?: throw RuntimeException("Unable to find a suitable EGLConfig")

            val attribList = intArrayOf(Annotation.contextClientVersion(), 2, Annotation.none())
            val context = EglContext(
                EGL14.eglCreateContext(this.display.handle, newConfig.handle, sharedContext.handle,
                attribList, 0)
            )
            checkEglError("eglCreateContext (2)")

            this.config = newConfig
            this.context = context
        }
    }

    /**
     * The surface object is handed to eglCreateWindowSurface unchanged. Both an error reported by
     * checkEglError and a no-surface result end in an exception.
     */
    fun createWindowSurface(surface: Any): EglSurface {
        val surfaceAttribs = intArrayOf(Annotation.none())
        val eglSurface = EglSurface(EGL14.eglCreateWindowSurface(this.display.handle,
            config!!.handle, surface,
            surfaceAttribs, 0))
        checkEglError("eglCreateWindowSurface")
        if (eglSurface == Annotation.noSurface()) {
            throw RuntimeException("surface was null")
        }
        return eglSurface
    }

    /**
     * EGL's current context and surface are per thread, so this checks only the calling thread. It
     * is true only when both this core's context and the given surface are the current draw
     * binding.
     */
    fun isCurrent(eglSurface: EglSurface): Boolean {
        return (this.context == EglContext(EGL14.eglGetCurrentContext())
        && eglSurface == EglSurface(EGL14.eglGetCurrentSurface(Annotation.eglDraw())))
    }

    /**
     * The same surface is bound for both draw and read. A missing display is only logged; a failed
     * eglMakeCurrent throws.
     */
    fun makeCurrent(eglSurface: EglSurface) {
        if (this.display === Annotation.noDisplay()) {
            Log.v("EglCore", "NOTE: makeSurfaceCurrent w/o display")
        }
        if (!EGL14.eglMakeCurrent(this.display.handle,
            eglSurface.handle, eglSurface.handle,
            this.context.handle)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    /**
     * The return value of eglQuerySurface is ignored, so a failed query returns the array's
     * initial 0.
     */
    fun querySurface(eglSurface: EglSurface, name: Int): Int {
        var temp = IntArray(1)
        EGL14.eglQuerySurface(this.display.handle, eglSurface.handle, name, temp, 0)
        return temp[0]
    }

    /**
     * Unbinds the thread's surfaces and context first, then destroys the context, releases the
     * thread's EGL state and terminates the display. Fields are reset either way, so a second call
     * does not repeat these EGL calls.
     */
    open fun release() {
        if (this.display !== Annotation.noDisplay()) {
            EGL14.eglMakeCurrent(this.display.handle, Annotation.noSurface().handle,
            Annotation.noSurface().handle, Annotation.noContext().handle)
            EGL14.eglDestroyContext(this.display.handle, this.context.handle)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(this.display.handle)
        }
        this.display = Annotation.noDisplay()
        this.context = Annotation.noContext()
        this.config = null
    }

    /**
     * This uses the current display field, so it must be called before release resets it.
     */
    fun destroySurface(eglSurface: EglSurface) {
        EGL14.eglDestroySurface(this.display.handle, eglSurface.handle)
    }
}

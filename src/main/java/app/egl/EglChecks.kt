package app.egl

import android.opengl.EGL14

/** Throws when the last EGL call left an error. */
fun checkEglError(msg: String) {
    val error = EGL14.eglGetError()
    if (error != EGL14.EGL_SUCCESS) {
        throw RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error))
    }
}

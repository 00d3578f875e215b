/*
 * Picks an EGL framebuffer config with 8-bit RGBA channels, window and pbuffer surface support,
 * and a GLES 2 or GLES 2+3 renderable type, with an optional recordable flag. buildAttributes
 * builds the attribute list, and chooseConfig passes it to EGL14.eglChooseConfig, which asks for
 * at most one match and wraps it.
 */
package app.egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.util.Log
import app.egl.base.AnnotateTagDrawableCache
import app.egl.base.Annotation
import app.egl.base.EglConfig

open class EglConfigChooser {
    fun chooseConfig(display: AnnotateTagDrawableCache, version: Int, recordable: Boolean): EglConfig? {
        val attrib_list = buildAttributes(version, recordable)

        // Only one slot is requested, so only the first matching config is kept.
        val configs = arrayOfNulls<EglConfig>(1)
        val configCount = IntArray(1)
        val temp = arrayOfNulls<EGLConfig>(1)
        val result: Boolean = EGL14.eglChooseConfig(
            display.handle, attrib_list, 0,
            temp, 0, temp.size, configCount, 0
        )
        // If the call succeeds but matches nothing, temp[0] stays null, so configs[0] is null and
        // null is returned.
        if (result) {
            for (index in configs.indices) {
                configs[index] = temp[index]?.let { EglConfig(it) }
            }
        }

        if (!result) {
            Log.w("EglConfigChooser", "Unable to find RGB8888 / $version EGLConfig")
            return null
        }
        return configs[0]
    }

    /**
     * The rgb8888 parameter receives chooseConfig's recordable argument.
     */
    fun buildAttributes(version: Int, rgb8888: Boolean): IntArray {
        return intArrayOf(
            Annotation.redSize(), 8,
            Annotation.greenSize(), 8,
            Annotation.blueSize(), 8,
            Annotation.alphaSize(), 8,

            Annotation.surfaceType(), Annotation.windowBit() or Annotation.pbufferBit(),
            Annotation.renderableType(),
            if (version >= 3) {
                Annotation.openGlEs2Bit() or Annotation.openGlEs3Bit()
            } else {
                Annotation.openGlEs2Bit()
            },
            // 0x3142 is EGL_RECORDABLE_ANDROID
            if (rgb8888) { 0x3142 } else { Annotation.none() },
            if (rgb8888) { 1 } else { 0 },
            Annotation.none())
    }
}

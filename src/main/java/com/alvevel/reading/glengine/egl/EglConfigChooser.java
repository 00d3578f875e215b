/*
 * Strategy for picking an EGL framebuffer config for a display and an OpenGL ES version.
 */
package com.alvevel.reading.glengine.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EglConfigChooser {
    public abstract EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eglDisplay, GlesVersion glesVersion);
}

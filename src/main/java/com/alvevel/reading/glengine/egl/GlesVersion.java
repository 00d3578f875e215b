/*
 * Picks the OpenGL ES version of the context; each constant supplies the attribute list that
 * EglHelper passes to eglCreateContext.
 */
package com.alvevel.reading.glengine.egl;

import javax.microedition.khronos.egl.EGL10;

public enum GlesVersion {

  /** OpenGL ES 1.1. */
  OpenGLES11 {
    @Override
    public int[] getContextAttributes() {
      return null;
    }
  },

  /** OpenGL ES 2.0. */
  OpenGLES20 {
    @Override
    public int[] getContextAttributes() {
      // Key-value pairs ending in EGL_NONE, which request client version 2.
      return new int[] {
              /* EGL_CONTEXT_CLIENT_VERSION */
              0x3098, 2, EGL10.EGL_NONE
      };
    }
  };

  public abstract int[] getContextAttributes();
}

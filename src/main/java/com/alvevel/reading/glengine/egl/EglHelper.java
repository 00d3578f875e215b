/*
 * Sets up and tears down one EGL display, config, context and window surface for OpenGL ES
 * rendering. initialize records whatever EGL binding was current, then gets the default display,
 * initializes it, asks the chooser for a config and creates a context for the requested version.
 * The expected order of calls is initialize, then createWindowSurface, then makeCurrent, then
 * drawing and swapBuffers, then restoreCurrent or makeNoCurrent, and finally destroy. Every EGL
 * call runs under one lock. destroy clears egl, which lets initialize run again.
 */
package com.alvevel.reading.glengine.egl;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL11;

/** This class wraps up the core interaction with the EGL. */
public class EglHelper {

  /**
   * Serializes initialize, surface creation, the make-current calls, swapBuffers and destroy
   * across threads.
   */
  private final Object lock = new Object();

  EGL10 egl = null;
  EGLDisplay eglDisplay = null;
  EGLSurface eglSurface = null;
  EGLContext eglContext = null;
  EGLConfig eglConfig = null;

  /**
   * The binding that was current when initialize ran; restoreCurrent puts it back on the main
   * thread.
   */
  EGLDisplay previousDisplay = null;
  EGLSurface previousDrawSurface = null;
  EGLSurface previousReadSurface = null;
  EGLContext previousContext = null;

  GL11 gl11 = null;

  /** Initializes EGL and gets an interface to OpenGL ES. */
  public void initialize(final EglConfigChooser configChooser, final GlesVersion glesVersion) {

    synchronized (lock) {

      // A second initialize without destroy throws here, because destroy is what resets egl to
      // null.
      if (egl != null) {
        throw new RuntimeException("initialized");
      }

      // Get an EGL instance.
      egl = (EGL10) EGLContext.getEGL();
      // Captured before this helper binds anything, so the caller's own binding can be restored
      // later; with nothing current these are the EGL_NO_* values.
      previousDisplay = egl.eglGetCurrentDisplay();
      previousDrawSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
      previousReadSurface = egl.eglGetCurrentSurface(EGL10.EGL_READ);
      previousContext = egl.eglGetCurrentContext();

      // Get the default display.
      eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
      if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
        throw new RuntimeException("EGL_NO_DISPLAY");
      }

      // We can now initialize EGL for that display
      int[] version = new int[2];
      if (!egl.eglInitialize(eglDisplay, version)) {
        throw new RuntimeException("eglInitialize");
      }
      // The chooser receives the version so it can return a config that supports it; a null config
      // aborts.
      eglConfig = configChooser.chooseConfig(egl, eglDisplay, glesVersion);
      if (eglConfig == null) {
        throw new RuntimeException("chooseConfig");
      }

      // Create an EGL context.
      eglContext =
              egl.eglCreateContext(
                      eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, glesVersion.getContextAttributes());
      if (eglContext == EGL10.EGL_NO_CONTEXT) {
        throw new RuntimeException("eglCreateContext");
      }

      // Also, get an interface to OpenGL ES 1.1 methods.
      if (glesVersion == GlesVersion.OpenGLES11) {
        // Set only for a 1.1 context; otherwise it stays null and getGl11 throws.
        gl11 = (GL11) eglContext.getGL();
      }
    }
  }

  public boolean isMainThread(){
    return Thread.currentThread().equals(Looper.getMainLooper().getThread());
  }

  /** On the main thread restores the previously current context, otherwise releases the current one. */
  public void restoreCurrent() {
    synchronized (lock) {
      // On the main thread the saved binding is reapplied; any other thread is left with no
      // context bound.
      if (isMainThread()) {
        egl.eglMakeCurrent(
                previousDisplay, previousDrawSurface, previousReadSurface, previousContext);
      } else {
        egl.eglMakeCurrent(
                eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
      }
    }
  }

  /**
   * Unbinds regardless of thread, unlike restoreCurrent.
   */
  public void makeNoCurrent() {
    synchronized (lock) {
      egl.eglMakeCurrent(
              eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }
  }

  public void makeCurrent() {
    synchronized (lock) {
      // The same window surface serves for both draw and read, so createWindowSurface must have
      // run first.
      egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }
  }

  public boolean swapBuffers() {
    synchronized (lock) {
      // Returns EGL's false on failure and leaves the response to the caller.
      return egl.eglSwapBuffers(eglDisplay, eglSurface);
    }
  }

  public void createWindowSurface(final SurfaceTexture surfaceTexture) {
    synchronized (lock) {
      // Destroys the previous surface first, so calling this again for a new SurfaceTexture
      // replaces the surface without keeping the old one.
      if (eglSurface != null) {
        egl.eglDestroySurface(eglDisplay, eglSurface);
      }
      eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);
      if (eglSurface == EGL10.EGL_NO_SURFACE) {
        throw new RuntimeException("eglCreateWindowSurface");
      }
    }
  }

  public EGLConfig getEglConfig() {
    return eglConfig;
  }

  public GL11 getGl11() {
    if (gl11 == null) {
      throw new UnsupportedOperationException("OpenGL ES 1.1 only");
    }
    return gl11;
  }

  /** Destroys the surface and context associated with this object. */
  public void destroy() {
    synchronized (lock) {
      // Returns early if destroy runs before initialize or runs twice.
      if (egl == null) {
        return;
      }
      if (eglSurface != null) {
        egl.eglDestroySurface(eglDisplay, eglSurface);
        eglSurface = null;
      }
      if (eglContext != null) {
        egl.eglDestroyContext(eglDisplay, eglContext);
        eglContext = null;
      }
      eglConfig = null;
      gl11 = null;
      egl = null;
    }
  }
}

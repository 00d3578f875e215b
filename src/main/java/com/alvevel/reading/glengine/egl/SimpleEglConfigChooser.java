/*
 * Picks an EGL config by asking EGL for candidates that meet minimum sizes, then preferring one
 * whose color sizes equal the wanted pixel format. The three fields set the request: color bits
 * from colorFormat, a 16-bit depth buffer when useDepth is set, and an 8-bit stencil buffer when
 * useStencil is set. buildAttribList and chooseConfig each derive the same values from these
 * fields.
 */
package com.alvevel.reading.glengine.egl;

import android.opengl.EGL14;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 简单的Egl窗口配置参数选择器
 */
public class SimpleEglConfigChooser implements EglConfigChooser {
    PixelFormat colorFormat = PixelFormat.RGBA8;
    boolean useDepth = true;
    boolean useStencil = false;

    /**
     * The value is read through a one-element array. The call's boolean result is not checked, so
     * on failure the value stays 0.
     */
    private static int getConfigAttrib(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig,
                                       int attribute) {
        int[] value = new int[1];
        egl10.eglGetConfigAttrib(eglDisplay, eglConfig, attribute, value);
        return value[0];
    }

    private int[] buildAttribList(GlesVersion glesVersion) {
        final int r = colorFormat.redBits();
        final int g = colorFormat.greenBits();
        final int b = colorFormat.blueBits();
        final int a = colorFormat.alphaBits();
        final int d = useDepth ? 16 : 0;
        final int s = useStencil ? 8 : 0;

        List<Integer> widgetAttribList = new ArrayList<Integer>();

        // The renderable type is requested only for GLES 2.0; other versions leave it
        // unconstrained.
        if (glesVersion == GlesVersion.OpenGLES20) {
            widgetAttribList.add(EGL14.EGL_RENDERABLE_TYPE);
            widgetAttribList.add(EGL14.EGL_OPENGL_ES2_BIT);
        }

        widgetAttribList.add(EGL14.EGL_RED_SIZE);
        widgetAttribList.add(r);

        widgetAttribList.add(EGL14.EGL_GREEN_SIZE);
        widgetAttribList.add(g);

        widgetAttribList.add(EGL14.EGL_BLUE_SIZE);
        widgetAttribList.add(b);
        // Alpha, depth and stencil are listed only when non-zero. With the defaults (depth on,
        // stencil off), a GLES 2.0 list is renderable type, red, green, blue, alpha if the format
        // has any, depth 16, then EGL_NONE.
        if (a > 0) {
            widgetAttribList.add(EGL14.EGL_ALPHA_SIZE);
            widgetAttribList.add(a);
        }

        if (d > 0) {
            widgetAttribList.add(EGL14.EGL_DEPTH_SIZE);
            widgetAttribList.add(d);
        }

        if (s > 0) {
            widgetAttribList.add(EGL14.EGL_STENCIL_SIZE);
            widgetAttribList.add(s);
        }

        // EGL_NONE ends the key-value list that eglChooseConfig reads.
        widgetAttribList.add(EGL14.EGL_NONE);

        int[] widgetAttribs = new int[widgetAttribList.size()];
        for (int i = 0; i < widgetAttribList.size(); i++) {
            widgetAttribs[i] = widgetAttribList.get(i);
        }

        return widgetAttribs;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eglDisplay, GlesVersion glesVersion) {
        final int maxAttequirednConfigs = 32;
        int[] noOfConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[maxAttequirednConfigs];
        // At most 32 candidates are fetched. A failed call throws, while a successful call with no
        // matches leaves the count at 0.
        if (!egl10.eglChooseConfig(eglDisplay, buildAttribList(glesVersion), configs,
                maxAttequirednConfigs, noOfConfigs)) {
            throw new RuntimeException("eglChooseConfig");
        }

        int total = noOfConfigs[0];

        final int r = colorFormat.redBits();
        final int g = colorFormat.greenBits();
        final int b = colorFormat.blueBits();
        final int a = colorFormat.alphaBits();
        final int d = useDepth ? 16 : 0;
        final int s = useStencil ? 8 : 0;

        // 尝试找到确切的条件匹配
        for (int i = 0; i < total; i++) {
            EGLConfig config = configs[i];
            int r_ = getConfigAttrib(egl10, eglDisplay, config, EGL14.EGL_RED_SIZE);
            int g_ = getConfigAttrib(egl10, eglDisplay, config, EGL14.EGL_GREEN_SIZE);
            int b_ = getConfigAttrib(egl10, eglDisplay, config, EGL14.EGL_BLUE_SIZE);
            int a_ = getConfigAttrib(egl10, eglDisplay, config, EGL14.EGL_ALPHA_SIZE);
            int d_ = getConfigAttrib(egl10, eglDisplay, config, EGL14.EGL_DEPTH_SIZE);
            int s_ = getConfigAttrib(egl10, eglDisplay, config, EGL14.EGL_STENCIL_SIZE);

            // Red, green and blue must match exactly, while alpha, depth and stencil may be
            // larger. For example, a config with 8 red bits and 24 depth bits matches a request
            // for 8 red bits and depth 16.
            if ((r_ == r) && (g_ == g) && (b_ == b) && (a_ >= a) && (d_ >= d) && (s_ >= s)) {
                return config;
            }
        }

        // Without an exact match the first candidate is used. When EGL returned no configs, this
        // entry is null.
        return configs[0];
    }
}

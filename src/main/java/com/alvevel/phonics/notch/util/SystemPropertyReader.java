/*
 * Reads Android system properties by reflecting on android.os.SystemProperties and its get(String)
 * method, returning trimmed strings. The reflected Method is looked up once, when the lazily
 * created singleton is built, and stored in a static field. If the class or method cannot be found
 * it stays null and every getProp call returns an empty string.
 */
package com.alvevel.phonics.notch.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射android.os.SystemProperties读取系统属性
 */
public class SystemPropertyReader {

    private static final String TAG = "c";

    /**
     * Static, but assigned by the constructor, so it is set when the first getInstance call builds
     * the instance.
     */
    private static Method getMethod;
    private static SystemPropertyReader instance = null;

    private SystemPropertyReader() {
        Class clz = loadClassSafely("android.os.SystemProperties");
        getMethod = findGetMethod(clz);
    }

    /**
     * Tries Class.forName first and then the system class loader, logging each miss; returns null
     * only when both fail.
     */
    private Class loadClassSafely(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
            try {
                return ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        return null;
    }

    /**
     * The unlocked check skips the lock once built; the locked check stops a second construction
     * by a racing thread.
     */
    public static SystemPropertyReader getInstance() {
        if (instance == null) {
            synchronized (SystemPropertyReader.class) {
                if (instance == null) {
                    instance = new SystemPropertyReader();
                }
            }
        }
        return instance;
    }

    private Method findGetMethod(Class clz) {
        Method method = null;
        if (clz != null) {
            try {
                method = clz.getMethod("get", String.class);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return method;
    }

    /**
     * Example: a stored value " 1 " comes back as "1"; a null name, missing method, null result or
     * reflection error all give "".
     */
    public final String getProp(final String name) {
        if (name == null) {
            return "";
        }
        try {
            String value = null;
            if (getMethod != null) {
                // Invoked with a null receiver.
                value = (String) getMethod.invoke(null, name);
            }
            if (value != null) {
                return value.trim();
            }
        } catch (Exception e) {
            //安全起见还是不抛出了
        }

        return "";
    }
}

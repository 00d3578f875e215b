package com.obvalia.utils.toast;

import android.app.Application;

import com.obvalia.utils.AppContextHolder;

/**
 * The older toast helper; it shows through ToastUtil.
 */
public class Toast2 {
    public static void init(Application application) {
        AppContextHolder.init(application);
    }

    public static void show(CharSequence text) {
        ToastUtil.show(text);
    }

    public static void show(int resId) {
        ToastUtil.show(resId);
    }

    public static void showText(CharSequence text) {
        ToastUtil.show(text);
    }

    public static void showRes(int resId) {
        ToastUtil.show(resId);
    }

    public static void showError(CharSequence text) {
        ToastUtil.show(text);
    }

    public static void showShort(CharSequence text) {
        ToastUtil.show(text);
    }

    public static void showShort(int resId) {
        ToastUtil.show(resId);
    }

    public static void showLong(CharSequence text) {
        ToastUtil.showLong(text);
    }

    public static void showLong(int resId) {
        ToastUtil.showLong(resId);
    }
}

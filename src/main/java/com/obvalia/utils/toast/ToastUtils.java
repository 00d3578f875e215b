package com.obvalia.utils.toast;

public class ToastUtils {
    public static void show(CharSequence text) {
        ToastUtil.show(text);
    }

    public static void show(int resId) {
        ToastUtil.show(resId);
    }
}

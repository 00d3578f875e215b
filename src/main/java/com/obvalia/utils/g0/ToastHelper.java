package com.obvalia.utils.g0;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static Toast make(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}

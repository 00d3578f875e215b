package com.obvalia.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class AppToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}

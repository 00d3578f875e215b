/*
 * Copies text to the system clipboard as a plain-text clip and shows a success toast. A null
 * context does nothing, so no toast appears.
 */
package com.alvevel.phonics.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alvevel.phonics.R;
import com.obvalia.utils.toast.Toast2;

public class ClipboardUtil {

    public static void copyText(Context context, CharSequence text) {
        if (null != context) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("brightleaf", text));
            Toast2.showRes(R.string.copy_text_success);
        }
    }
}

package core.base.util;

import android.util.Base64;

/** Decodes the Base64 text (URL-safe or standard) a link carries. */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static byte[] decode(String value) {
        String text = value.replace('-', '+').replace('_', '/');
        return Base64.decode(text, Base64.DEFAULT);
    }
}

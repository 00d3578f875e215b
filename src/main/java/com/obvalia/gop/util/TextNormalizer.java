package com.obvalia.gop.util;

import java.util.Locale;

public class TextNormalizer {
    /** Trims and lower-cases a recogniser label; null becomes "". */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().toLowerCase(Locale.ROOT);
    }
}

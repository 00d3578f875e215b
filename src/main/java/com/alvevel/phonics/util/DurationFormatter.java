/*
 * Formats seconds as minutes followed by ' and then seconds followed by ". Minutes are left out
 * when zero, so 125 gives 2'5" and 45 gives 45".
 */
package com.alvevel.phonics.util;

public class DurationFormatter {
    public static String formatSeconds(int totalSeconds) {
        StringBuilder builder = new StringBuilder();
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        if (minutes > 0) {
            builder.append(String.format("%d'", minutes));
        }
        builder.append(String.format("%d\"", seconds));
        return builder.toString();
    }
}

// Stand-in for android-cropimage's picture helpers (not on Maven Central), in the shape the app
// calls it: d(path) is how many degrees a JPEG must be turned to stand upright, from its EXIF
// orientation (0 when it has none or cannot be read).
package com.android.camera;

import androidx.exifinterface.media.ExifInterface;

public class d {
    public static int d(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }
}

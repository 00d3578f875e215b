/*
 * Holds a shared JPEG format constant whose extension is "jpeg".
 */
package image.format;

public final class ImageFormats {

    public static final ImageFormat2 JPEG = new ImageFormat2("JPEG", "jpeg");

}

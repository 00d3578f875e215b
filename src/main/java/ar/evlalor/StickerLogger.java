/*
 * Declares the logging sink that receives tagged messages.
 */
package ar.evlalor;

public interface StickerLogger {
    void log(String tag, String message);
}

package app.core.media;

/**
 * The media layer's type, used as a key that names one of the DI container's definitions.
 */
public interface MediaHolder {
}

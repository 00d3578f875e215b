/*
 * Empty marker interface with no methods; VideoProxy implements it.
 */
package app.video.proxy;

public interface VideoTag {
}

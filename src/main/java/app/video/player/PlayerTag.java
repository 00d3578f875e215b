/*
 * Empty marker interface in the player package; it declares no methods.
 */
package app.video.player;

public interface PlayerTag {
}

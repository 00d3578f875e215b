/*
 * Contract reporting whether a user is logged in, and that user's uid.
 */
package app.model.user;

public interface UserSession {
    boolean isLoggedIn();
    long getUid();
}

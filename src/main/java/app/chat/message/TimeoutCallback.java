/*
 * Single-method callback that receives a long id on timeout.
 */
package app.chat.message;

public interface TimeoutCallback {
    void onTimeout(long id);
}

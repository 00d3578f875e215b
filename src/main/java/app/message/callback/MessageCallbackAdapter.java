/*
 * Abstract base for MessageCallback that implements none of its methods.
 */
package app.message.callback;

public abstract class MessageCallbackAdapter implements MessageCallback {
}

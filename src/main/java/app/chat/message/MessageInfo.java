/*
 * Minimal message contract: a MessageType and a timestamp.
 */
package app.chat.message;

public interface MessageInfo {

    MessageType getType();

    long getTime();

}

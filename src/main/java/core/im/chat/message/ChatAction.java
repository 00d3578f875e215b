package core.im.chat.message;

/**
 * What was done to a conversation of the message list (posted as an EventMessage type).
 */
public enum ChatAction {
    /** A conversation was pinned to the top. */
    kSetTop
}

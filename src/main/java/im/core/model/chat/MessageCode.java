package im.core.model.chat;

/** Events a chat screen hears about its messages (posted as EventMessage types). */
public enum MessageCode {
    kMessageStatusUpdate,
    kMessageAtMember,
    kMessageTranslation
}

package common.chat.im.message;

/** Events about the messages as a whole (posted as EventMessage types). */
public enum MessageEventType {
    kTotalUnreadMsgCountUpdate
}

package app.chat.message;

/**
 * Constants are used by identity; reordering changes their ordinal values.
 */
public enum MessageEvent {
    kTotalUnreadMsgCountUpdate, // 总消息未读数更新
    kMessageStatusUpdate, // 消息状态更新
    kMessageAtMember, // At成员
    kMessageTranslation, // 消息翻译
    kSetTop, // 置顶
    kReceiveClassRoomChatMessage, // 收到了一条来自课堂的消息
    kAppointmentMessage, // 预约消息
}

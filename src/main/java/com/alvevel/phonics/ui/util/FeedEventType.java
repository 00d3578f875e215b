/*
 * Tags the EventMessages that FeedPopupScheduler posts: sMsg carries a message taken from the
 * queue, and sPop carries a popup item or null.
 */
package com.alvevel.phonics.ui.util;

/**
 * Feed 消息事件类型（用于区分消息/弹出提示）
 */
public enum FeedEventType {
    sMsg,
    sPop
}

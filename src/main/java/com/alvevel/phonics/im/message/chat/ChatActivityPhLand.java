package com.alvevel.phonics.im.message.chat;

/**
 * 对话页 横版
 */

public class ChatActivityPhLand extends ChatActivityPh {
}

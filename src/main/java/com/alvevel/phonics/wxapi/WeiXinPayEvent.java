/*
 * Single event key, posted by WXPayEntryActivity when a matching WeChat payment returns.
 */
package com.alvevel.phonics.wxapi;

public enum WeiXinPayEvent {
    kWeiXinPayReturn
}

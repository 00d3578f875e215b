package com.alvevel.phonics.base.utils;

import com.obvalia.utils.AccountManager;

/** The app's install channel (as the web bridge reports it to pages). */
public class ChannelUtils {

    public static String getChannel() {
        return AccountManager.getInstance().getChannel();
    }
}

package com.obvalia.gop;

/**
 * Language the scoring engine evaluates: English or Chinese.
 */
public enum Language {
    EN,
    ZH
}

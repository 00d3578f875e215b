package com.alvevel.phonics.base.banner;

/**
 * 默认的 FlagProvider 的实现
 */
public final class DefaultFlagProvider implements FlagProvider {
}

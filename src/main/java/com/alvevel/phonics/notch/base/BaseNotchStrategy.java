package com.alvevel.phonics.notch.base;

/**
 * 刘海策略
 */
public abstract class BaseNotchStrategy implements NotchStrategy {

}

package com.alvevel.phonics.base.utils

/**
 * 扩充边界的方向
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class MarginDirection

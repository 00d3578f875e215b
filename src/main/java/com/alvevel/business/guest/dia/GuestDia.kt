package com.alvevel.business.guest.dia

/**
 * 游客模式弹窗
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class GuestDia

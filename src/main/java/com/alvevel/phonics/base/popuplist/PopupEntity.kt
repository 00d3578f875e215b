/*
 * Declares an abstract comparable base type with a source-only parameter annotation.
 */
package com.alvevel.phonics.base.popuplist

/**
 * 泡泡列表信息
 */
abstract class PopupEntity : Comparable<PopupEntity> {
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class PopupType
}

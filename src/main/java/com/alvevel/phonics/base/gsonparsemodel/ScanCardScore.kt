/*
 * Pairs a score with its wordcontent, both non-null strings.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class ScanCardScore(
    val score: String,
    val wordcontent: String
)

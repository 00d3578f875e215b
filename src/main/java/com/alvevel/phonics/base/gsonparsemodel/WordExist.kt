/*
 * Pairs a score, kept as a string, with the word content.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class WordExist(val score: String, val wordcontent: String)

/*
 * Wraps a list of Data entries as one word set.
 */
package com.alvevel.phonics.scancard.model

data class WordModel(val words: List<Data>)

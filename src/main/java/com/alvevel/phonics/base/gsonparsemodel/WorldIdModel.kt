/*
 * Wraps a word id, which is carried as a string.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class WorldIdModel(val wordid: String)

/*
 * Holds only whether the word was judged correct.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class WorldCorrectnessModel(val iscorrect: Boolean)

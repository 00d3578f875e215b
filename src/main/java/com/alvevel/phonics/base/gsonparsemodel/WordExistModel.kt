/*
 * Word lookup result: an existence flag plus optional id and correctness details.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class WordExistModel(val isexist: Boolean, val wordid: WorldIdModel?, val correctness: WorldCorrectnessModel?)

/*
 * Optional key and name pair, Serializable for Java object serialization.
 */
package com.alvevel.phonics.base.gsonparsemodel

import java.io.Serializable

data class Subject(val key: String?, val name: String?): Serializable

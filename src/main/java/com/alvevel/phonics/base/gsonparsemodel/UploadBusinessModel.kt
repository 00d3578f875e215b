/*
 * Upload payload of a path and info, embedded into StudyInfoModel rows.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class UploadBusinessModel(val path: String, val info: String)

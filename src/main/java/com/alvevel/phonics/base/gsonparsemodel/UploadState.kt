/*
 * Upload lifecycle states; StudyInfoModel stores them by name, starting at JOIN.
 */
package com.alvevel.phonics.base.gsonparsemodel

enum class UploadState {
    JOIN,
    UPLOAD,
    UPLOAD_ERROR,
    POST,
    POST_ERROR
}

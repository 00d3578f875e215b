/*
 * Wraps an upload payload in a new StudyInfoModel, with uid from AppGlobals.getServerTime() and
 * both times from nowSeconds().
 */
@file:JvmName("StudyInfoModelKt")

package com.alvevel.phonics.base.gsonparsemodel

import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.extension.nowSeconds

fun UploadBusinessModel.toStudyInfoModel(): StudyInfoModel = StudyInfoModel(uid = AppGlobals.getServerTime(), info = this, startTime = nowSeconds(), lastUploadTime = nowSeconds())

package com.alvevel.phonics.growup.model

/**
 * 新成长圈里的增加的信息实体类
 */
data class MomentsExtraModel(
        var id: Int,
        var name: String,
        var route: String,
        var cover: String,
        var video: String)

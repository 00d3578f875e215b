/*
 * Top-level V3 response: the course entries plus accompanying OtherInfo.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class CourseListV3(
    val course_infos: List<CourseInfoV3>?,
    val other_info: OtherInfo?
)

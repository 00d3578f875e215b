/*
 * Open base class holding a course section's name, items, title and default display, plus its
 * practise link and flag.
 */
package com.alvevel.phonics.base.gsonparsemodel

open class ParsedCourseItem {
    var name: String? = null
    var items: List<CourseItemModel>? = null
    var courseTitleModel: CourseTitleModel? = null
    var defaultDisplay: CourseBlock.DefaultDisplayBean? = null
    var practiseurl: String? = null
    var haspractise: Boolean? = null
}

/*
 * Numeric course status codes; CourseBlock maps card status strings onto these.
 */
package com.alvevel.phonics.base.gsonparsemodel

enum class CourseState(val state: Int) {
    COURSE_NOT_OPEN(99),
    COURSE_LOCKED(12),
    COURSE_CAN_VISIT(11),
    COURSE_NEED_BUY(22)
}

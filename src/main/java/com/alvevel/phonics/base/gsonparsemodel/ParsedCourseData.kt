/*
 * Groups three course lists; only mycourselist can be assigned from outside the class.
 */
package com.alvevel.phonics.base.gsonparsemodel

class ParsedCourseData {
    var mycourselist: List<ParsedCourseItemV3>? = null
    var historycourselist: List<ParsedCourseItemV3>? = null
        private set
    var childfolklist: List<ParsedCourseItemV3>? = null
        private set
}

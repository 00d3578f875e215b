/*
 * Subclass of CourseListActivity that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.course.ui

class CourseListLandActivity : CourseListActivity()

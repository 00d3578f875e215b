/*
 * Subclass of CourseStatActivity that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.course.ui

class CourseStatLandActivity : CourseStatActivity()

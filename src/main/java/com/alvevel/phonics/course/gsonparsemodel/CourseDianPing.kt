/*
 * Holds three nullable values: a show flag, an icon and a link.
 */
package com.alvevel.phonics.course.gsonparsemodel

data class CourseDianPing(
	var is_show: Boolean?,
	var icon: String?,
	var link: String?
)

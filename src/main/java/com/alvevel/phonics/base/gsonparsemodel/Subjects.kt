/*
 * Wraps an optional subject list together with optional extra info.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class  Subjects(val subject_list: List<Subject>?, val other_info: OtherInfo?) {
}

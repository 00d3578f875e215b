package com.alvevel.phonics.course.network

import com.alvevel.phonics.base.banner.CourseListApi
import com.alvevel.phonics.base.banner.CourseService
import com.alvevel.phonics.base.gsonparsemodel.ParsedCourseItem

class CourseRepositoryImpl(
    private val dataSource: CourseService
) : CourseListApi {

    override fun queryCourseProgress(
        courseId: Long,
        block: (Result<Long>) -> Unit
    ) {
        dataSource.queryCourseProgress(courseId) {
            block.invoke(it)
        }
    }

    override fun saveCourseProgress(
        courseId: Long,
        block: (Result<Long>) -> Unit
    ) {
        dataSource.saveCourseProgress(courseId) {
            block.invoke(it)
        }
    }

    override fun fetchCourseList(block: (result: Result<List<ParsedCourseItem>?>) -> Unit) {
        dataSource.fetchCourseList { result ->
            onItemsLoaded(
                if (result.isFailure) null
                else result.getOrNull()
            )
            block.invoke(result)
        }
    }

    /**
     * Gets null when the fetch failed or succeeded with a null list; the body does nothing.
     */
    fun onItemsLoaded(list: List<ParsedCourseItem>?) {}
}

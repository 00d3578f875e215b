/*
 * Holds the course list and the comment-window flags that the UI observes, filled in
 * asynchronously by CourseListApi callbacks. Both comment-window methods set commentWindowShown to
 * true whatever progress value comes back, and this class never writes commentWindowDismissed.
 */
package com.alvevel.phonics.course.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.phonics.base.banner.CourseListApi
import com.alvevel.phonics.base.extension.liveDataSetter
import com.alvevel.phonics.base.gsonparsemodel.ParsedCourseItem

class CourseViewModel(iDataManager: CourseListApi) : ViewModel() {

    private val dataManager = iDataManager
    val courseItems: MediatorLiveData<List<ParsedCourseItem>> = MediatorLiveData()
    private val commentWindowKey = "phonics_user_comment_window"
    val commentWindowShown: MutableLiveData<Boolean> = MutableLiveData()
    val commentWindowDismissed: MutableLiveData<Boolean> = MutableLiveData()

    fun loadCourseItems() {
        dataManager.fetchCourseList(liveDataSetter(courseItems))
    }

    /**
     * Calls saveCourseProgress, and when its callback runs, marks the window shown; the progress
     * argument is not read.
     */
    fun fetchCommentWindowState(courseId: Long) {
        dataManager.saveCourseProgress(courseId) {
            progress ->
            commentWindowShown.value = true
        }
    }

    /**
     * Same as above but through queryCourseProgress.
     */
    fun fetchCommentWindow(courseId: Long) {
        dataManager.queryCourseProgress(courseId) {
            progress ->
            commentWindowShown.value = true
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}

/*
 * Course service with the three CourseListApi methods plus subject lookups; each method reports
 * through a callback that receives a Kotlin Result.
 */
package com.alvevel.phonics.base.banner;

import com.alvevel.phonics.base.gsonparsemodel.CourseListV3;
import com.alvevel.phonics.base.gsonparsemodel.ParsedCourseItem;
import com.alvevel.phonics.base.gsonparsemodel.Subject;
import com.alvevel.phonics.base.gsonparsemodel.Subjects;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface CourseService {
	void queryCourseProgress(long phoneticId, @NotNull Function1<? super Result<Long>, Unit> result);

	/**
	 * Saving and querying progress both take the phonetic id and report a Long inside a Result.
	 */
	void saveCourseProgress(long phoneticId, @NotNull Function1<? super Result<Long>, Unit> result);

	void fetchCourseList(@NotNull Function1<? super Result<? extends List<? extends ParsedCourseItem>>, Unit> result);

	void fetchSubjects(@NotNull Function1<? super Result<Subjects>, Unit> result);

	/**
	 * Yields the CourseListV3 for the given Subject, or a failure inside the Result.
	 */
	void fetchSubjectCourses(@NotNull Subject subject, @NotNull Function1<? super Result<CourseListV3>, Unit> result);

}

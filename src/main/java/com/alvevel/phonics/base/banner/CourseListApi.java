/*
 * Course API that works through callbacks: each method hands a Kotlin Result, holding a value or a
 * failure, to its function. Progress calls take a phonetic id and yield a Long.
 */
package com.alvevel.phonics.base.banner;

import com.alvevel.phonics.base.gsonparsemodel.ParsedCourseItem;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface CourseListApi {
	void queryCourseProgress(long phoneticId, @NotNull Function1<? super Result<Long>, Unit> result);

	void saveCourseProgress(long phoneticId, @NotNull Function1<? super Result<Long>, Unit> result);

	void fetchCourseList(@NotNull Function1<? super Result<? extends List<? extends ParsedCourseItem>>, Unit> result);


}

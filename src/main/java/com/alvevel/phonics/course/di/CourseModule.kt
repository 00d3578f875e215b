/*
 * Wires the course feature into Koin: one account-qualified repository wrapping a CourseApi, view
 * models keyed as home, V3 home and practice, and one unqualified product list view model.
 */
package com.alvevel.phonics.course.di

import com.alvevel.phonics.base.di.QualifierRegistry
import com.alvevel.phonics.base.banner.CourseListApi
import com.alvevel.phonics.course.CourseGroupLoader
import com.alvevel.phonics.course.ProductListViewModel2
import com.alvevel.phonics.course.network.CourseApi
import com.alvevel.phonics.course.network.CourseRepositoryImpl
import com.alvevel.phonics.course.viewmodel.CourseViewModel
import com.alvevel.phonics.course.viewmodel.CourseViewModelV3
import com.alvevel.phonics.course.viewmodel.ProductListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val courseModule = module {
    // Registered under the account qualifier; Koin builds this repository and its
    // CourseGroupLoader once and reuses it.
    single(qualifier = QualifierRegistry.getAccountQualifier()) {
        CourseRepositoryImpl(CourseApi(CourseGroupLoader()))
    }

    viewModel(qualifier = named("COURSE_MODULE_HOME")) {
        // Uses the same account qualifier as the single above; the practice view model does the
        // same lookup.
        val courseService = get<CourseListApi>(qualifier = QualifierRegistry.getAccountQualifier())
        CourseViewModel(courseService)
    }

    viewModel(qualifier = named("COURSE_MODULE_HOME_V3")) {
        // Bypasses the container: each V3 instance builds its own CourseApi and CourseGroupLoader.
        CourseViewModelV3(CourseApi(CourseGroupLoader()))
    }

    viewModel(qualifier = named("COURSE_MODULE_PRACTISE")) {
        val courseService = get<CourseListApi>(qualifier = QualifierRegistry.getAccountQualifier())
        CourseViewModel(courseService)
    }

    viewModel {
        ProductListViewModel(ProductListViewModel2())
    }
}

package com.alvevel.phonics.base.di

import app.core.media.MediaHolder
import com.alvevel.phonics.AppSettings
import com.alvevel.phonics.base.contract.FeatureFlags
import com.alvevel.phonics.base.banner.CourseListApi
import com.alvevel.phonics.base.banner.DataRepository
import com.alvevel.phonics.base.banner.ListRepository
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.banner.Placeholder
import com.alvevel.phonics.base.banner.ScanCardApi
import com.alvevel.phonics.base.banner.ScanCardRepository
import com.alvevel.phonics.base.contract.ServiceMarker
import com.alvevel.phonics.base.rx.StateProvider
import org.koin.core.qualifier.TypeQualifier as d

object QualifierRegistry {
    @JvmField
    val networkQualifier = d(CourseListApi::class)
    @JvmField
    val accountQualifier = d(MineApi::class)
    @JvmField
    val userQualifier = d(ListRepository::class)
    @JvmField
    val appConfigQualifier = d(Placeholder::class)
    @JvmField
    val storageQualifier = d(ServiceMarker::class)
    @JvmField
    val schedulerQualifier = d(StateProvider::class)
    @JvmField
    val lessonQualifier = d(DataRepository::class)
    @JvmField
    val courseQualifier = d(MediaHolder::class)
    @JvmField
    val eventQualifier = d(ScanCardRepository::class)

    init {
        d(ScanCardApi::class)
    }

    @JvmField
    val audioQualifier = d(AppSettings::class)
    @JvmField
    val loginQualifier = d(FeatureFlags::class)

    /**
     * Getters return fields by the key class they wrap, not by field name: getNetworkQualifier()
     * gives the Placeholder key, getAccountQualifier() CourseListApi, getAppConfigQualifier()
     * AppSettings, getAudioQualifier() ScanCardRepository, getCourseQualifier() MineApi,
     * getEventQualifier() MediaHolder.
     */
    @JvmStatic
    fun getNetworkQualifier(): d = appConfigQualifier
    @JvmStatic
    fun getAccountQualifier(): d = networkQualifier
    @JvmStatic
    fun getUserQualifier(): d = userQualifier
    @JvmStatic
    fun getAppConfigQualifier(): d = audioQualifier
    @JvmStatic
    fun getAudioQualifier(): d = eventQualifier
    @JvmStatic
    fun getLoginQualifier(): d = loginQualifier
    @JvmStatic
    fun getLessonQualifier(): d = lessonQualifier
    @JvmStatic
    fun getCourseQualifier(): d = accountQualifier
    @JvmStatic
    fun getEventQualifier(): d = courseQualifier
    @JvmStatic
    fun getSchedulerQualifier(): d = schedulerQualifier
    @JvmStatic
    fun getStorageQualifier(): d = storageQualifier

    // The forms other callers use: the FeatureFlags key (as getLoginQualifier) and the key the
    // activity-callback dispatcher (a ServiceMarker) is registered under.
    @JvmStatic
    fun featureFlagsQualifier(): d = loginQualifier
    @JvmStatic
    fun lifecycleDispatcherQualifier(): d = storageQualifier
}

/*
 * Hands out Koin type qualifiers, each built once from a class literal when the object is first
 * used, so every call returns the same key instance. Callers pass these keys when registering or
 * looking up beans, so a bean can only be found with the key it was stored under. The getter names
 * do not follow the field names. For example, getNetworkQualifier returns the Placeholder key and
 * getAccountQualifier returns the CourseListApi key. Check what a getter returns before pairing it
 * with another.
 */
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
    /**
     * Each key wraps the class it is built from, not the field's name; for example this one is the
     * CourseListApi key, and getAccountQualifier returns it.
     */
    private val networkQualifier = d(CourseListApi::class)
    private val accountQualifier = d(MineApi::class)
    private val userQualifier = d(ListRepository::class)
    private val appConfigQualifier = d(Placeholder::class)
    private val storageQualifier = d(ServiceMarker::class)
    private val schedulerQualifier = d(StateProvider::class)
    private val lessonQualifier = d(DataRepository::class)
    private val courseQualifier = d(MediaHolder::class)
    private val eventQualifier = d(ScanCardRepository::class)

    private val dispatcherQualifier = d(ScanCardApi::class)

    private val audioQualifier = d(AppSettings::class)
    private val loginQualifier = d(FeatureFlags::class)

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
    // activity-callback dispatcher is registered under.
    @JvmStatic
    fun featureFlagsQualifier(): d = loginQualifier
    /**
     * Only getter for the ScanCardApi key.
     */
    @JvmStatic
    fun lifecycleDispatcherQualifier(): d = dispatcherQualifier
}

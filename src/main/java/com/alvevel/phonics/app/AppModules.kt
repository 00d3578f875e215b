/*
 * Declares the app's Koin dependency graph as seven modules. View models in meModule,
 * settingModule, loginModule and homeWorkModule look up singletons declared in coreModule, so
 * coreModule must be loaded with them. A lookup matches a definition only when both the requested
 * type and the QualifierRegistry qualifier equal the definition's, so a qualifier alone does not
 * select a binding. A single is built on its first lookup and then reused, a factory builds a new
 * object on every lookup, and a viewModel builds one instance per ViewModelStoreOwner.
 */
package com.alvevel.phonics.app

import android.app.Activity
import com.alvevel.phonics.account.account.viewmodel.LoginVCodeViewModel
import com.alvevel.phonics.account.account.viewmodel.ModifyNickNameViewModel
import com.alvevel.phonics.account.account.viewmodel.PhInputVCodeViewModel
import com.alvevel.phonics.account.storage.KidFiles
import com.alvevel.phonics.activity.main.MainActivity
import com.alvevel.phonics.base.account.PhoneAccountApi
import com.alvevel.phonics.base.account.PhoneVerifyRepository
import com.alvevel.phonics.base.advert.RedPointViewModel
import com.alvevel.phonics.base.advert.ShareInfoRepository
import com.alvevel.phonics.base.advert.ListViewModel
import com.alvevel.phonics.base.banner.BannerRepositoryImpl
import com.alvevel.phonics.base.banner.DefaultFlagProvider
import com.alvevel.phonics.base.banner.ListRepository
import com.alvevel.phonics.base.banner.Placeholder
import com.alvevel.phonics.base.banner.DataRepository
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.banner.ShareApi
import com.alvevel.phonics.base.banner.ScanCardRepository
import com.alvevel.phonics.base.bridge.CacheStore
import com.alvevel.phonics.base.bridge.CacheStoreApi
import com.alvevel.phonics.base.db.UserDatabase
import com.alvevel.phonics.base.di.QualifierRegistry
import com.alvevel.phonics.base.share.ShareCallback
import com.alvevel.phonics.base.contract.ExtraMarker
import com.alvevel.phonics.base.SharePresenter
import com.alvevel.phonics.base.rx.MainThreadScheduler
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.home.v5.HomeV5Constants as HomeRepository
import com.alvevel.phonics.home.view.LogoVideoPlayer
import com.alvevel.phonics.home.view.VoiceCache
import com.alvevel.phonics.homework.HomeWorkViewModel
import com.alvevel.phonics.homework.HomeWorkDataSource
import com.alvevel.phonics.homework.HomeWorkListRequest
import com.alvevel.phonics.homework.HomeWorkRepository
import com.alvevel.phonics.me.repository.MeInfoLocalDataSource
import com.alvevel.phonics.me.repository.MeInfoRepository
import com.alvevel.phonics.me.repository.MineRepository
import com.alvevel.phonics.me.repository.ProfileRepository
import com.alvevel.phonics.me.repository.UserInfoRepository
import com.alvevel.phonics.me.viewmodel.MeViewModel
import com.alvevel.phonics.moments.model.Moment
import com.alvevel.phonics.account.logoff.ImageUploader
import com.alvevel.phonics.account.logoff.LogoffDataSourceImpl
import com.alvevel.phonics.account.logoff.LogoffRepository
import com.alvevel.phonics.share.ShareController
import com.alvevel.phonics.scancard.ScanCardResultViewModel
import com.alvevel.phonics.scancard.ScanCardApi
import com.alvevel.phonics.scancard.ScanCardDataRepository
import com.alvevel.phonics.setting.viewmodel.LogOffViewModel
import com.alvevel.phonics.setting.viewmodel.PrivateSettingViewModel
import com.alvevel.phonics.setting.viewmodel.UserSettingViewModel
import com.alvevel.phonics.debug.viewmodel.TestInputViewModel
import com.alvevel.phonics.debug.viewmodel.TestNativeScoreViewModel
import com.alvevel.phonics.debug.viewmodel.TestOpenActViewModel
import com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel
import com.alvevel.phonics.home.v5.viewmodel.HomeViewModelV3
import com.alvevel.phonics.AppSettings
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

val coreModule = module {
    // The KidFiles file references are read only once, when this singleton is first created. The
    // two get() calls resolve by the parameter types of MeInfoLocalDataSource, so if no matching
    // definition is registered, that first lookup fails.
    single(QualifierRegistry.getCourseQualifier()) {
        MeInfoRepository(
            MeInfoLocalDataSource(get(), get()), ProfileRepository(ImageUploader()),
            KidFiles.instance.kidFile,
            KidFiles.instance.editTempFile,
            UserInfoRepository()
        )
    }

    // Each of these three DAO singles calls UserDatabase.getDatabase on its own first lookup, so
    // AppController.instance().application must already be available by then.
    single {
        // db
        UserDatabase.getDatabase(AppController.instance().application).mineHeadDao
    }

    single {
        UserDatabase.getDatabase(AppController.instance().application).studyInfoDao
    }
    single { UserDatabase.getDatabase(AppController.instance().application).kidInfoDao }

    single(QualifierRegistry.getNetworkQualifier()) { BannerRepositoryImpl(DefaultFlagProvider()) }

    // This single is reused by every view model below that asks for a StateProvider under the
    // scheduler qualifier.
    single(QualifierRegistry.getSchedulerQualifier()) { MainThreadScheduler() }

    single(QualifierRegistry.getLessonQualifier()) { PhoneVerifyRepository(PhoneAccountApi()) }

    // This is a factory, so MainActivity.instance is read again on every lookup; while it is null,
    // callers get an empty anonymous ExtraMarker instead of a failure.
    factory<ExtraMarker>(named<ExtraMarker>()) { (MainActivity.instance ?: object : ExtraMarker {}) }

    // One empty anonymous Placeholder is shared by every lookup under the event qualifier.
    single(QualifierRegistry.getEventQualifier()) { object : Placeholder {} }

    single(QualifierRegistry.getAudioQualifier()) { ScanCardDataRepository(ScanCardApi()) }

    single(QualifierRegistry.getLoginQualifier()) { AppSettings() }

    // The qualifier is derived from the ListViewModel type, but the object built is a
    // RedPointViewModel. Being a factory, it is a new object on every lookup and is not tied to a
    // ViewModelStoreOwner.
    factory(named<ListViewModel>()) { RedPointViewModel() }

    single<CacheStoreApi> { CacheStore() }
}

val homeModule = module {
    // HomeRepository is only an import alias for HomeV5Constants, and a new one is built for each
    // HomeViewModelV3.
    viewModel { HomeViewModelV3(HomeRepository()) }
    viewModel { com.alvevel.phonics.home.viewmodel.CourseViewModelV3() }

    // androidContext() works only if a context was supplied when Koin was started, and each player
    // gets its own new VoiceCache.
    factory { LogoVideoPlayer(androidContext(), VoiceCache()) }
}

val shareModule = module {

    // Callers must pass the Activity with parametersOf(activity), otherwise the destructuring has
    // nothing to bind.
    factory<ShareController>(named("SHARE_MODULE_SHARE")) { (activity: Activity) ->
        // 仅 Activity
        ShareController(activity)
    }
    factory(named("SHARE_MODULE_GET_SHARE_DATA")) { ShareInfoRepository() }
    // Parameters are destructured by position, so callers pass parametersOf(text, activity) in
    // that order. The same activity is forwarded to the nested SHARE_MODULE_SHARE lookup. The
    // share data lookup is a factory, so each presenter gets its own ShareInfoRepository.
    factory(named("SHARE_MODULE_DIALOG")) { (text: String, activity: Activity) ->
        // 仅 Activity
        SharePresenter(
            text,
            activity, get<ShareApi>(named("SHARE_MODULE_GET_SHARE_DATA")),
            get<ShareCallback>(named("SHARE_MODULE_SHARE")) { parametersOf(activity) },
        )
    }
}

val meModule = module {
    // The type requested under the course qualifier is inferred from MeViewModel's first
    // constructor parameter. A new MineRepository is built for each view model.
    viewModel { MeViewModel(get(QualifierRegistry.getCourseQualifier()), MineRepository()) }

    viewModel {
        ScanCardResultViewModel(
            get<ScanCardRepository>(QualifierRegistry.getAudioQualifier()),
            get(QualifierRegistry.getSchedulerQualifier())
        )
    }
}

val settingModule = module {
    // The single is registered under its concrete type, LogoffDataSourceImpl, and the lookup below
    // asks for exactly that type and qualifier.
    single(QualifierRegistry.getStorageQualifier()) {
        LogoffDataSourceImpl(
            LogoffRepository()
        )
    }

    viewModel {
        UserSettingViewModel(get(QualifierRegistry.getCourseQualifier()))
    }

    // Apart from their class, these definitions request the same two dependencies, a MineApi under
    // the course qualifier and a StateProvider under the scheduler qualifier.
    viewModel {
        PrivateSettingViewModel(
            get<MineApi>(QualifierRegistry.getCourseQualifier()),
            get<StateProvider>(QualifierRegistry.getSchedulerQualifier())
        )
    }

    // 注销账户
    viewModel {
        LogOffViewModel(get<LogoffDataSourceImpl>(QualifierRegistry.getStorageQualifier()))
    }

    viewModel {
        ModifyNickNameViewModel(
            get<MineApi>(QualifierRegistry.getCourseQualifier()),
            get<StateProvider>(QualifierRegistry.getSchedulerQualifier())
        )
    }

    // 调试页面
    viewModel {
        // The four debug view models take the same MineApi and the shared scheduler StateProvider.
        TestVoiceViewModel(
            get<MineApi>(QualifierRegistry.getCourseQualifier()),
            get<StateProvider>(QualifierRegistry.getSchedulerQualifier())
        )
    }
    viewModel {
        TestOpenActViewModel(
            get<MineApi>(QualifierRegistry.getCourseQualifier()),
            get<StateProvider>(QualifierRegistry.getSchedulerQualifier())
        )
    }
    viewModel {
        TestInputViewModel(
            get<MineApi>(QualifierRegistry.getCourseQualifier()),
            get<StateProvider>(QualifierRegistry.getSchedulerQualifier())
        )
    }
    viewModel {
        TestNativeScoreViewModel(
            get<MineApi>(QualifierRegistry.getCourseQualifier()),
            get<StateProvider>(QualifierRegistry.getSchedulerQualifier())
        )
    }
}

val loginModule = module {
    // Both login view models look up a DataRepository under the lesson qualifier. coreModule
    // registers PhoneVerifyRepository under that qualifier.
    viewModel {
        LoginVCodeViewModel(
            get<DataRepository>(QualifierRegistry.getLessonQualifier()),
            get<StateProvider>(QualifierRegistry.getSchedulerQualifier())
        )
    }

    viewModel {
        PhInputVCodeViewModel(
            get<DataRepository>(QualifierRegistry.getLessonQualifier()),
            get<StateProvider>(QualifierRegistry.getSchedulerQualifier())
        )
    }
}
// 作业
val homeWorkModule = module {
    // The whole chain of request, data source and repository is built once and shared under the
    // user qualifier.
    single(QualifierRegistry.getUserQualifier()) { HomeWorkRepository(HomeWorkDataSource(HomeWorkListRequest())) }

    viewModel(){
        // Koin keys lookups by class, so the Moment type argument is not checked when
        // ListRepository is resolved.
        HomeWorkViewModel(
            get<ListRepository<Moment>>(QualifierRegistry.getUserQualifier()),
            get<MineApi>(QualifierRegistry.getCourseQualifier())
        )
    }
}

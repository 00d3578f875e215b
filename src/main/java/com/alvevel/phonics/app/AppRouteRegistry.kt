/*
 * Registers the app's native page routes with the Router singleton and defines one handler class
 * per route, each of which turns RouteParams into a call that starts a page. RouteModule.register
 * hands off to registerRoutes, which pairs each path string with a new handler instance. When the
 * Router later resolves one of these paths, it calls that handler's handle with the current
 * Activity and the parsed params. Most handlers start their page and return true, but MainTabRoute
 * and HomeworkReportPreviewRoute can return false.
 */
package com.alvevel.phonics.app

import android.app.Activity
import android.content.Intent
import com.alvevel.business.picture.SelectLocalPicturesActivity
import com.alvevel.business.util.AiChatVoiceManager
import com.alvevel.crazyquiz.CrazyQuizHomeActivity
import com.alvevel.media.video.ui.VideoPlayActivity
import com.alvevel.phonics.activity.main.MainActivity
import com.alvevel.phonics.base.extension.launchActivity
import com.alvevel.phonics.guide.GuideVideoListActivity
import com.alvevel.phonics.home.view.MoreCourseActivity
import com.alvevel.phonics.productaudioplay.ui.AlbumListActivityPh
import com.alvevel.phonics.productaudioplay.video.CartoonVideoActivityPh
import com.alvevel.phonics.rtc.TencentAiActivity
import com.alvevel.phonics.rtc.bridge.RtcImConfig
import com.alvevel.phonics.rtc.report.preview.HomeworkReportPreviewActivity
import com.alvevel.phonics.setting.view.LogOffActivityPh
import com.alvevel.phonics.setting.view.SettingsActivityV2
import com.alvevel.phonics.ui.CameraCropActivity
import com.alvevel.phonics.ui.PDFViewerActivity
import module.router.RouteModule
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

/**
 * 应用内通用页面的原生路由注册中心。
 *
 * 这里负责把“路由 path -> 页面 Activity”映射集中注册。
 * 注册的是原生页面的入口，比如“更多课程”、视频播放页，
 * 以及通过 tab 切换逻辑直接拉起主壳页的入口。
 */
class AppRouteRegistry : RouteModule {
    /**
     * 路由模块的统一初始化入口。
     *
     * 调到这里之后，这个模块就会一次性把整套应用侧原生路由注册到路由器里。
     */
    override fun register() {
        // All registration happens in one pass here, so these paths reach their handlers only
        // after this module's register has been called.
        registerRoutes()
    }

    /**
     * Each path is paired with a freshly built handler. Placeholders such as :title, :tvid,
     * :index, :scene and :id carry the same names that the handlers read from RouteParams.
     */
    private fun registerRoutes() {
        Router.getInstance().register("/tabbar/switch/:title", MainTabRoute(MainActivity::class.java))
        Router.getInstance().register("/app/setting", SettingRoute(SettingsActivityV2::class.java))
        Router.getInstance().register("/app/util/select_picture", SelectPictureRoute(SelectLocalPicturesActivity::class.java))
        Router.getInstance().register("/app/play/video", VideoPlayRoute(VideoPlayActivity::class.java))
        Router.getInstance().register("/phonics/cancellation/account", LogOffRoute(LogOffActivityPh::class.java))
        Router.getInstance().register("/video/play/:tvid", CartoonVideoRoute(CartoonVideoActivityPh::class.java))
        Router.getInstance().register("/phonics/index/more/course", MoreCourseRoute(MoreCourseActivity::class.java))
        // Adds a second handler under the same path as the line above. Both handlers launch
        // MoreCourseActivity with the same Long id, so either one opens the same page.
        Router.getInstance().register("/phonics/index/more/course", MoreCourseLegacyRoute(MoreCourseActivity::class.java))
        Router.getInstance().register("/guessWord/homelist/phonics", CrazyQuizHomeEnRoute())
        Router.getInstance().register("/guessWord/homelistCN", CrazyQuizHomeRoute())
        Router.getInstance().register("/ai/camera/searing", CameraSearchRoute())
        Router.getInstance().register("/ai/camera/photo/:index", CameraPhotoRoute())
        Router.getInstance().register("/courser/PDFEditor", PdfEditorRoute())
        Router.getInstance().register("/course/wake/:scene", WakeSceneRoute())
        Router.getInstance().register("/homework/report/preview", HomeworkReportPreviewRoute())
        Router.getInstance().register("/course/guide/:id", GuideVideoRoute())
    }

    /**
     * tab 切换路由。
     *
     * `title` 为 `story` 时先打开专辑列表页；
     * 对于 `my`、`book`、`class`、`discovery` 这些会映射到主壳页的 tab 名字，这里会拉起主壳页、
     * 切到对应 tab 并返回 true。其他 tab 名字返回 false。
     */
    class MainTabRoute(c: Class<MainActivity>) : Router.RouteHandler(c) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // The title comes from the :title path segment. When it is null it matches none of the
            // checks below, so the method returns false without starting anything.
            val title = params.getString("title")
            // The story check sits outside the tab set. For title "story", the album list opens
            // and then the set check below returns false.
            if (title == "story") {
                AlbumListActivityPh.launch(activity)
            }
            // Only these four names reach MainActivity. For example, "my" passes this check, while
            // "story" or "foo" stops here with false.
            if (!setOf(
                    "book",
                    "class",
                    "discovery",
                    "my"
                ).contains(title)
            ) {
                return false
            }

            // The Intent carries no tab information. The tab is chosen afterwards by the static
            // navigateToTab call, which receives the original params.
            val intent = Intent(activity, MainActivity::class.java)
            // CLEAR_TOP finishes any activities above an existing MainActivity, and SINGLE_TOP
            // reuses that instance instead of stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)

            // The when needs no else branch, because the set check has already limited title to
            // these four values.
            when (title) {
                "book" -> MainActivity.navigateToTab(MainActivity.tabHomeTag, params)
                "class" -> MainActivity.navigateToTab(MainActivity.tabCourseTag, params)
                "discovery" -> MainActivity.navigateToTab(MainActivity.tabDiscoveryTag, params)
                "my" -> MainActivity.navigateToTab(MainActivity.tabMyTag, params)
            }
            return true
        }
    }

    /** 设置页路由，会把 `code` 参数继续透传给设置页本身。 */
    class SettingRoute(c: Class<SettingsActivityV2>) : Router.RouteHandler(c) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // The code value is passed through unchanged, so the settings page receives exactly
            // what the caller put under "code".
            val code = params.getString("code")
            SettingsActivityV2.start(activity, code)
            return true
        }
    }

    /** 图片选择页路由，会接上 duwo-business 里的图片选择选项和请求码。 */
    class SelectPictureRoute(c: Class<SelectLocalPicturesActivity>) : Router.RouteHandler(c) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // The option object and request_code are forwarded as given, letting the calling
            // activity match the picker result by that request code.
            SelectLocalPicturesActivity.start(activity, params.getObject("option"), params.getInt("request_code"))
            return true
        }
    }

    /** 原生视频播放器页的入口路由，会关掉全屏选项。 */
    class VideoPlayRoute(c: Class<VideoPlayActivity>) : Router.RouteHandler(c) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // The flag is written into params before they are handed over. Any can_full_screen
            // value the caller supplied is replaced with false.
            params.put("can_full_screen", false)
            VideoPlayActivity.start(activity, params)
            return true
        }
    }

    /** 注销页入口路由。 */
    class LogOffRoute(c: Class<LogOffActivityPh>) : Router.RouteHandler(c) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            LogOffActivityPh.launch(activity, params)
            return true
        }
    }

    /** 自然拼读的卡通点播播放页入口路由。 */
    class CartoonVideoRoute(c: Class<CartoonVideoActivityPh>) : Router.RouteHandler(c) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // The whole params object is forwarded, including the tvid taken from the path.
            CartoonVideoActivityPh.launchFromRequest(activity, params)
            return true
        }
    }

    /** `/phonics/index/more/course` 对应的更多课程入口路由。 */
    class MoreCourseRoute(c: Class<MoreCourseActivity>) : Router.RouteHandler(c) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // The id is read as a Long and passed as an extra named "id" through the
            // launchActivity extension.
            activity.launchActivity(
                MoreCourseActivity::class,
                arrayOf("id" to params.getLong("id"))
            )
            return true
        }
    }

    /** 同一路径 `/phonics/index/more/course` 的第二次注册，同样拉起更多课程页。 */
    class MoreCourseLegacyRoute(c: Class<MoreCourseActivity>) : Router.RouteHandler(c) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            activity.launchActivity(
                MoreCourseActivity::class,
                arrayOf("id" to params.getLong("id"))
            )
            return true
        }
    }

    /** 英文疯狂答题页入口路由。 */
    class CrazyQuizHomeEnRoute : Router.RouteHandler() {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // When gameId is absent, the default comes from a constant on the target activity, so
            // the two quiz routes differ only in that class and its default.
            // The English home is CrazyQuizHomeActivity with any game id but zhGameId; 10001 is its own default.
            CrazyQuizHomeActivity.start(activity, params.getLong("gameId", 10001L))
            return true
        }
    }

    /** 中文疯狂答题页入口路由。 */
    class CrazyQuizHomeRoute : Router.RouteHandler() {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            CrazyQuizHomeActivity.start(activity, params.getLong("gameId",CrazyQuizHomeActivity.zhGameId))
            return true
        }
    }

    /** 拍照搜题页的默认入口。 */
    class CameraSearchRoute : Router.RouteHandler() {
        override fun handle(activity: Activity?, params: RouteParams?): Boolean {
            // Params are ignored here. This route always launches with true and index 1, which is
            // the same fallback that CameraPhotoRoute uses.
            CameraCropActivity.launch(activity, true,1)
            return true
        }
    }

    /** 按 `index` 参数打开的拍照入口，超出 0..3 的值回退到 1。 */
    class CameraPhotoRoute : Router.RouteHandler() {
        override fun handle(activity: Activity?, params: RouteParams?): Boolean {
            // Null params also give 1 here, through the elvis operator.
            var index = params?.getInt("index", 1) ?: 1
            // Only values 0 to 3 are kept. For example, 5 or -1 becomes 1, while 2 passes through
            // unchanged.
            if (index < 0 || index > 3) {
                index = 1
            }
            CameraCropActivity.launch(activity, true, index)
            return true
        }
    }

    /** 按 `url` 参数打开 PDF 预览页。 */
    class PdfEditorRoute : Router.RouteHandler() {
        override fun handle(activity: Activity?, params: RouteParams?): Boolean {
            // When params is null, the url passed on is null, and the page is still launched.
            PDFViewerActivity.launch(activity, params?.getString("url"))
            return true
        }
    }

    /**
     * 课程唤醒和 AI 助手入口会从这里继续往下接。
     *
     * 场景号缺省为 18；配置标志为 1 时直接打开唤醒 WebUrl，否则切到原生 AI 助手页面。
     *
     * invokes: [AiChatVoiceManager.wakeUrl], [TencentAiActivity.startScene]
     */
    class WakeSceneRoute : Router.RouteHandler() {
        override fun handle(activity: Activity?, params: RouteParams?): Boolean {
            // The 18 is used only when the left side is null, for example when params itself is
            // null.
            val scene = params?.getInt("scene") ?: 18
            // The flag value 1 sends the user to the wake URL through the Router itself. Any other
            // value starts the native scene page with the resolved scene.
            if (RtcImConfig.getInstance().forceImFlag == 1) {
                Router.getInstance().open(activity, AiChatVoiceManager.getWakeUrl())
            } else {
                TencentAiActivity.startScene(activity, scene)
            }

            return true
        }
    }

    /** 作业报告预览页入口，activity 或参数为空时返回 false。 */
    class HomeworkReportPreviewRoute : Router.RouteHandler() {
        override fun handle(activity: Activity?, params: RouteParams?): Boolean {
            // This handler checks for null before doing anything, so launchWithParams never
            // receives a null activity or null params.
            if (activity == null || params == null) return false
            HomeworkReportPreviewActivity.launchWithParams(activity, params)
            return true
        }
    }

    /** 引导视频列表页入口，`id` 缺省为 -1。 */
    class GuideVideoRoute : Router.RouteHandler() {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // The id is read as an Int, unlike the Long id in the more-course routes, and -1 is
            // passed on when it is absent.
            val id = params.getInt("id", -1)
            GuideVideoListActivity.start(activity, id)
            return true
        }
    }
}

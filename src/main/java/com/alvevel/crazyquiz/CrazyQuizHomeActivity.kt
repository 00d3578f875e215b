/*
 * Shows the level list for a word-guessing quiz game in a Chinese or English mode, where the mode
 * is set by whether gameId equals zhGameId. On start it requests two responses, the level
 * configuration (quizData) and the player's level progress (gameData). Only when both have arrived
 * does refreshList merge them, rebuild the list, choose a scroll target, start resource preloading
 * and apply any level request delivered through onNewIntent. Opening a level passes through
 * openLevel's permission checks, then launchGame's one-time guide video, resource readiness and
 * launch-guard checks before the game screen starts. Background music and the Lottie background
 * pause and resume with the activity.
 */
package com.alvevel.crazyquiz

import com.alvevel.phonics.R
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.business.util.AiChatVoiceManager
import com.alvevel.business.widget.StandardDlgBuilder
import com.alvevel.crazyquiz.adapter.QuizItemBinder
import com.alvevel.crazyquiz.adapter.TitleItemBinder
import com.alvevel.crazyquiz.cache.QuizCache
import com.alvevel.crazyquiz.model.GameConfigResponse
import com.alvevel.crazyquiz.model.GameIdRequest
import com.alvevel.crazyquiz.model.GameRequest
import com.alvevel.crazyquiz.model.LevelInfo
import com.alvevel.crazyquiz.model.LevelListResponse
import com.alvevel.crazyquiz.util.JsonCallback
import com.alvevel.crazyquiz.util.VideoMediaUtils
import com.alvevel.crazyquiz.view.NormalItemDecoration
import com.obvalia.gop.Language
import com.obvalia.utils.AccountManager
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.toast.ToastUtil
import app.media.AdViewBinder
import app.media.ScreenUtils2
import kotlinx.android.synthetic.main.activity_crazy_quiz_home.*
import app.net.ApiHost
import app.game.speech.PodcastUploader
import app.quiz.game.GameResourceLoader
import app.quiz.game.StatsTracker
import lib.resource.asset.core.preload.AssetLoader
import app.engine.io.FileCache
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

class CrazyQuizHomeActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Evaluated once when the companion is initialised; every mode decision in this class
         * compares gameId against this value.
         */
        val zhGameId = if (ApiHost.isOnline()) 70001L else 40008L
        private val enGameTag = "game_en"
        val cnGameTag = "game_cn"

        val wordIdKey = "KEY_WORD_ID"

        val gameIdKey = "KEY_GAME_ID"
        val levelIdKey = "KEY_LEVEL_ID"
        val isCurLevelKey = "KEY_IS_CUR_LEVEL"

        /**
         * Passes only the game id, so no pending level is set and the list opens at the player's
         * own progress.
         */
        fun start(context: Context, gameId: Long) {
            CrazyQuizTracker.reset()
            val intent = Intent(context, CrazyQuizHomeActivity::class.java)
            intent.putExtra(gameIdKey, gameId)
            context.startActivity(intent)
        }
        /**
         * These level extras are read only in onNewIntent, not in parseArguments, so they take
         * effect when this intent reaches an already running instance. isCurLevel true makes
         * applyPendingLevel open levelId itself, and wordId is forwarded to the next game launch
         * once.
         */
        fun startFromLevel(context: Context, gameId: Long, levelId: Long, wordId: Long) {
            val intent = Intent(context, CrazyQuizHomeActivity::class.java)
            intent.putExtra(gameIdKey, gameId)
            intent.putExtra(levelIdKey, levelId)
            intent.putExtra(isCurLevelKey, true)
            intent.putExtra(wordIdKey, wordId)
            context.startActivity(intent)
        }
        /**
         * isCurLevel false makes applyPendingLevel open the level after levelId, or levelId itself
         * when it is the last one.
         */
        fun startWithLevel(context: Context, gameId: Long, levelId: Long) {
            val intent = Intent(context, CrazyQuizHomeActivity::class.java)
            intent.putExtra(gameIdKey, gameId)
            intent.putExtra(levelIdKey, levelId)
            intent.putExtra(isCurLevelKey, false)
            context.startActivity(intent)
        }
    }

    /**
     * Fallback id used when the intent carries no game id; it also decides the language mode.
     */
    private var gameId = 10001L
    private val adapter = BaseRecyclerAdapter<RecyclerItem<*>>()
    private var gameData: LevelListResponse? = null
    private var quizData: GameConfigResponse? = null
    private var bgmPlayer: MediaPlayer? = null
    /**
     * Index into levelList of the level the list scrolls to, normally the one just before the
     * first locked level. launchGame offers the guide video only while it is 0.
     */
    private var scrollIndex = 0
    private var currentLevel: LevelInfo? = null

    //待应用的关卡
    private var pendingLevelId = 0L
    /**
     * Read by applyPendingLevel. pendingLevelId 0 means no request; pendingWordId is cleared after
     * one launch.
     */
    private var pendingIsCurLevel = false
    private var pendingWordId = 0L

    private val levelHelper: GameResourceLoader = GameResourceLoader(true)
    /**
     * Set after the first successful merge, so onResume refetches progress only once initial data
     * exists.
     */
    private var dataLoaded = false
    private var gameLaunching = false  // 防止重复点击

    override fun getLayoutId(): Int {
        return R.layout.activity_crazy_quiz_home
    }

    override fun parseArguments(): Boolean {
        // The asset loader and cache root are set here, before any FileCache lookup such as the
        // guide videos in launchGame.
        AssetLoader.init(applicationContext)
        FileCache.rootPath = "crazyquiz/glres/"
        val intent = intent
        // Missing intent or extra both fall back to 10001L.
        gameId = intent?.getLongExtra(gameIdKey, 10001L) ?: 10001L
        return true
    }

    override fun initViews() {
    }

    override fun initWidgets() {
    }

    fun needsTitleBar(): Boolean {
        return false
    }

    /**
     * switchLanguage runs before loadData so the music, background animation and scoring engine
     * are ready before the list appears. The item decoration pads the top by the status bar height
     * and the bottom by 145dp.
     */
    override fun initData() {
        AdViewBinder.bind( this, ivLeftBack)
        AiChatVoiceManager.setDisabled(true)

        // -1 makes the Lottie background loop without end.
        lvLottieBg.repeatCount = -1
        ivLeftBack.setOnClickListener(this)
        vList.layoutManager = LinearLayoutManager(this)
        vList.adapter = adapter
        vList.addItemDecoration(NormalItemDecoration(top = ScreenUtils2.getStatusBarHeight( this),
            bottom = ScreenUtils2.dpToPx(153f - 8f, this)))

        permission_tips.setOnClickListener(this::onPermissionTipsClick)

        ivChange.setOnClickListener(this)

        switchLanguage()

        loadData()
    }

    override fun onResume() {
        super.onResume()
        // The flag reset allows one new launch; it is set again in launchGame.
        gameLaunching = false  // 从游戏页返回时重置

        // Only progress is refetched, because quizData is still held. refreshList rebuilds as soon
        // as the new gameData arrives. The first resume after initData is skipped, since loadData
        // is already fetching both.
        if (dataLoaded) {
            loadGameData()
        }
        // A null player gives null, not false, so nothing is started in that case.
        if (bgmPlayer?.isPlaying == false) {
            bgmPlayer?.start()
        }
        lvLottieBg?.resumeAnimation()
        QuizCache.refreshIfExpired()
        PodcastUploader.getInstance().scheduleUpload()
        CrazyQuizHelper.setVideoPath(false, "")
    }

    override fun onPause() {
        super.onPause()
        bgmPlayer?.pause()
        lvLottieBg?.pauseAnimation()
    }

    /**
     * 切换中英文
     */
    fun switchLanguage() {
        // The old player is released before a new one is created. Playback calls use ?. because
        // MediaPlayer.create can return null.
        lvLottieBg.clearAnimation()
        bgmPlayer?.pause()
        bgmPlayer?.release()
        if (gameId == zhGameId) {
            bgmPlayer = MediaPlayer.create(
                AppContextHolder.getContext(), R.raw.audio_crazy_quiz_home_bgm_zh
            )
            ivChange.setImageResource(R.drawable.ic_change_to_en)
            lvLottieBg.setAnimation("lottie_crazy_quiz_home_bg_zh.json")
        } else {
            bgmPlayer = MediaPlayer.create(
                AppContextHolder.getContext(), R.raw.audio_crazy_quiz_home_bgm
            )
            ivChange.setImageResource(R.drawable.ic_change_to_zh)
            lvLottieBg.setAnimation("lottie_crazy_quiz_home_bg.json")
        }
        // The scoring engine is initialised in the language that matches the current mode.
        GopScoreManager.getInstance().initEngine(if (isChineseMode()) Language.ZH else Language.EN)
        GopScoreManager.getInstance().isEngineReady()
        lvLottieBg.playAnimation()
        bgmPlayer?.isLooping = true
        bgmPlayer?.start()
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        when (v?.id) {
            R.id.ivLeftBack -> {
                onBackPressed()
            }

            R.id.ivChange -> {
                // The language switch routes to the other language's home page and finishes this
                // one, instead of calling switchLanguage here.
                Router.getInstance().open( this, if (isChineseMode()) "/guessWord/homelist/phonics" else "/guessWord/homelistCN")
                finish()
            }

            else -> {
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit is reported after the superclass has handled the back press.
        StatsTracker.getInstance().onExit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the music, stops level preloading and re-enables the voice manager that
        // initData disabled.
        bgmPlayer?.release()
        levelHelper.stop()
        VideoMediaUtils.clearDurationCache()
        AiChatVoiceManager.setDisabled(false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Missing extras become 0 and false, and applyPendingLevel treats a 0 level id as no
        // request.
        pendingLevelId = intent?.getLongExtra(levelIdKey, 0) ?: 0
        pendingIsCurLevel = intent?.getBooleanExtra(isCurLevelKey, false) ?: false
        pendingWordId = intent?.getLongExtra(wordIdKey, 0L) ?: 0L
        // 如果初始数据已加载，直接应用
        applyPendingLevel()
    }

    /**
     * 刷新数据
     */
    fun loadData(reload: Boolean = false) {
        // The HUD is dismissed by refreshList once both responses are present, or by either error
        // callback. With reload false and quizData already held, only the configuration is
        // refetched and the held gameData is kept. Otherwise both are cleared so refreshList
        // cannot merge a new response with an old one.
        XCProgressHUD.show(this)

        if (!reload && quizData != null) {
            loadQuizData()
        } else {
            quizData = null
            gameData = null
            loadQuizData()
            loadGameData()
        }
    }

    /**
     * 加载游戏数据
     */
    private fun loadQuizData() {
        val param = GameIdRequest()
        param.gameId = gameId
        // A null successful response leaves quizData null, so refreshList keeps waiting.
        CrazyQuizApi.requestResources(this, param, object : JsonCallback<GameConfigResponse>() {
            override fun onError(code : Int, message: String?) {
                XCProgressHUD.dismiss(this@CrazyQuizHomeActivity)
                ToastUtil.show(message)
            }

            override fun onSuccess(response: GameConfigResponse?) {
                quizData = response
                refreshList()
            }
        })
    }

    private fun loadGameData() {
        val param = GameRequest()
        param.gameId = gameId

        // Same pattern as loadQuizData; whichever of the two callbacks arrives second triggers the
        // real rebuild.
        CrazyQuizApi.requestHomepage(
            this, param, object : JsonCallback<LevelListResponse>() {
                override fun onError(code : Int, message: String?) {
                    XCProgressHUD.dismiss(this@CrazyQuizHomeActivity)
                    ToastUtil.show(message)
                }

                override fun onSuccess(response: LevelListResponse?) {
                    gameData = response
                    refreshList()
                }
            })
    }

    /**
     * The guide check comes before the null-level check. When the guide plays, it is marked as
     * seen per language in account preferences and this call returns, so the level has to be
     * opened again to start. Launching then requires the level's resources to be up to date and
     * QuizCache to hold account info for the token; otherwise nothing starts.
     */
    private fun launchGame(level: LevelInfo?) {
        val guideKey = getGameTag()
        if (isChineseMode()) {
            if (scrollIndex == 0 && !AccountManager.getInstance().getPreferences().getBoolean("crazy_guide_cn", false)) {
                val params = RouteParams()
                params.put("path", FileCache.getFile("guide_cn.mp4").absolutePath)
                Router.getInstance().openWithParams(this, "/app/play/video", params)
                AccountManager.getInstance().getPreferences().edit()
                    .putBoolean("crazy_guide_cn", true).apply()
                return
            }
        } else {
            if (scrollIndex == 0 && !AccountManager.getInstance().getPreferences().getBoolean("crazy_guide", false)) {
                val params = RouteParams()
                params.put("path", FileCache.getFile("guide.mp4").absolutePath)
                Router.getInstance().openWithParams( this, "/app/play/video", params)
                AccountManager.getInstance().getPreferences().edit()
                    .putBoolean("crazy_guide", true).apply()
                return
            }
        }
        level ?: return
        if (!levelHelper.isUpToDate(level.levelId, level.wordsKey)) {
            ToastUtil.showTip("正在加载资源，请稍后开始")
            return
        }
        QuizCache.cachedInfo?.let {
            // Blocks repeated launches until onResume clears the flag after returning from the
            // game.
            if (gameLaunching) return  // 防止重复启动
            gameLaunching = true
            val token = it.accessToken
            // Falls back to 0 when the configuration has no local minimum score.
            val localMinScore = quizData?.entity?.localMinScore ?: 0
            CrazyQuizGameActivity.launch(
                this, gameId, level , token, guideKey, localMinScore, pendingWordId
            )
            // The word id is consumed by a single launch.
            pendingWordId = 0L
        }
    }

    /**
     * 刷新列表
     */
    fun refreshList() {
        // The title item occupies adapter position 0, so level i sits at adapter position i+1.
        if (null != gameData && null != quizData) {
            XCProgressHUD.dismiss(this)
            val items: MutableList<RecyclerItem<*>> = ArrayList()
            items.add(TitleItemBinder(quizData?.entity?.cover))
            // Aspect ratio string handed to each level item, chosen by language mode.
            val rate = if (gameId == zhGameId) "540:400" else "1:1"
            var firstLockIndex = -1
            val levelList = quizData?.entity?.levelList //关卡配置列表
            // Progress state is applied to every level first, and the second pass then reads
            // isLock from the merged state.
            levelList?.forEachIndexed { index, levelInfo ->
                levelInfo.applyLevelState(gameData?.findLevel(levelInfo.levelId))//应用关卡的状态
                items.add(QuizItemBinder(levelInfo, index, rate))
            }
            levelList?.forEachIndexed { index, levelInfo ->
                levelInfo.isLocalLocked = false
                if (firstLockIndex == -1 && levelInfo.isLock) {
                    firstLockIndex = index
                }
            }
            // Marks only the level just before the first locked one. A firstLockIndex of 0 or -1
            // gives index -1 or -2, which getOrNull turns into null, so no level is marked.
            levelList?.getOrNull(firstLockIndex - 1)?.isLocalLocked = true
            adapter.replaceItems( items, true)

            // With levels whose isLock values are F,F,F,T,T, firstLockIndex is 3 and posToScroll
            // is 2. If scrollIndex was 0, it becomes 2 and adapter position 3 is shown after
            // 300ms. A firstLockIndex of 1 scrolls to the top instead. When the target equals the
            // current scrollIndex, no scroll happens. If the first level is locked, scrollIndex
            // becomes -1. An empty or null list also gives -1.
            if (firstLockIndex < 0) { //没有锁定关卡
                //所有关卡都通关了
                scrollIndex = (levelList?.size ?: 0) - 1
            } else {
                val posToScroll = firstLockIndex - 1
                if (posToScroll != scrollIndex && posToScroll != 0) {
                    scrollIndex = posToScroll
                    vList.postDelayed({ scrollToNextPosition() }, 300L)
                } else {
                    if (firstLockIndex == 1) {
                        vList.postDelayed({ scrollToTop() }, 300L)
                    }
                }
            }

            // Preloading receives the chosen index, so resources for that level can be prepared
            // first.
            levelHelper.loadLevels(levelList, scrollIndex)

            dataLoaded = true
            CrazyQuizTracker.setWordType(gameId == zhGameId)
            // scrollIndex is zero-based, so the reported level number is one more.
            CrazyQuizTracker.reportLevelEnter(scrollIndex + 1)
            // Runs here as well as in onNewIntent so a request that arrived before the data is
            // applied once both responses exist.
            applyPendingLevel()
        }
    }

    /**
     * 应用待处理的关卡信息
     */
    private fun applyPendingLevel() {
        // Each pending request is applied at most once, because pendingLevelId is cleared at the
        // end. Given ids 11,12,13 with a pending 13 and isCurLevel false, there is no next level,
        // so level 13 itself is opened.
        if (pendingLevelId == 0L || quizData == null || gameData == null) return

        val levelList = quizData?.entity?.levelList
        levelList?.forEachIndexed { index, levelInfo ->
            gameLaunching = false  // 重置状态，允许点击
            if (levelInfo.levelId == pendingLevelId) {
                if (pendingIsCurLevel) {
                    openLevel(levelInfo)
                } else {
                    val nextLevel = levelList?.getOrNull(index + 1) ?: levelInfo
                    openLevel(nextLevel)
                }
            }
        }

        pendingLevelId = 0
    }

    private fun onPermissionTipsClick(view: View) {
    }

    /**
     * 打开对应的关卡
     */
    fun openLevel(data: LevelInfo) {
        // Kept so onRequestPermissionsResult can launch the same level after the grant.
        currentLevel = data
        val hasCameraPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        val hasMicPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        val hasStoragePermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        // Status for each permission is reported before any dialog is shown. The storage result is
        // passed through reportContactsAuthStatus.
        CrazyQuizTracker.reportCameraAuthStatus(hasCameraPermission)
        CrazyQuizTracker.reportMicAuthStatus(hasMicPermission)
        CrazyQuizTracker.reportContactsAuthStatus(hasStoragePermission)

        if (hasCameraPermission && hasMicPermission && hasStoragePermission) {
            launchGame(data)
        } else {
            val builder = StandardDlgBuilder(this)
            builder.setContent("为了实现疯狂猜词的视频录制，单词的识别以及视频保存功能，需要获取设备的录像录音以及文件存储权限")
            builder.setLeftButton("取消", null)
            builder.setRightButton("去授权") { dialog, _ ->
                dialog.dismissAllowingStateLoss()
                // The request code 10025 and the order of these four permissions are what
                // onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 10025
                )
            }
            builder.show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // All four results must be granted, in request order. getOrNull turns a shorter results
        // array, such as an empty one from an interrupted request, into a denial.
        if (requestCode == 10025 && grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED &&
            grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED && grantResults.getOrNull(
            2
        ) == PackageManager.PERMISSION_GRANTED && grantResults.getOrNull(3) == PackageManager.PERMISSION_GRANTED) {
            launchGame(currentLevel)
        } else {
            ToastUtil.show("需要授予存储，相机和录音权限才能畅玩游戏！")
        }
    }

    /**
     * 滚动到下一个item
     */
    private fun scrollToNextPosition() {
        // The +1 skips the title item, so this shows the level at scrollIndex.
        vList.layoutManager?.scrollToPosition(scrollIndex+1)
    }

    /**
     * 滚动到头部位置
     */
    private fun scrollToTop() {
        vList.layoutManager?.scrollToPosition(0)
    }

    fun getLevelHelper(): GameResourceLoader {
        // Exposes the preloader so other code can query or drive level resources.
        return levelHelper
    }

    fun getGameTag(): String {
        // Also used as the guide key passed to the game screen.
        return if (gameId == zhGameId) cnGameTag else enGameTag
    }

    fun isChineseMode(): Boolean {
        return gameId == zhGameId
    }
}

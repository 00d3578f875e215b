/*
 * Hosts one level of a speech quiz game that is rendered by a GameRenderer on a GLSurfaceView.
 * launch packs the game id, level data, voice token, game type, minimum score and word id into
 * intent extras, and parseArguments reads them back and rejects a missing level or a zero game id.
 * initData starts the scoring engine for the chosen language and builds a GuessingParam from the
 * extras and the level's words. It then creates the renderer with a listener and shows a loading
 * animation until the game reports that loading has ended. When the game finishes, the listener
 * writes the video path and calls submitResult, which merges the per-word results into the level's
 * word list, posts them, and opens the web result page on success.
 */
package com.alvevel.crazyquiz

import com.alvevel.phonics.R
import android.content.Context
import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.AccountCenter
import lib.resource.asset.core.preload.AssetLoader
import app.lib.game.engine.GameRenderer
import app.quiz.game.GameListener
import app.quiz.game.GameScene2
import app.quiz.game.GuessingParam
import app.media.ScreenUtils2
import cn.cydevex.ui.widget.LottieFixView
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.util.JsonUtil
import com.alvevel.crazyquiz.model.GameResult
import com.alvevel.crazyquiz.model.LevelInfo
import com.alvevel.crazyquiz.model.VersionResponse
import com.alvevel.crazyquiz.util.JsonCallback
import com.alvevel.crazyquiz.util.VideoMediaUtils
import com.obvalia.gop.Language
import com.obvalia.utils.toast.ToastUtil
import java.io.File

class CrazyQuizGameActivity : BaseActivity() {

    companion object {

        val gameIdKey: String
            get() = KEY_GAME_ID
        val levelDataKey: String
            get() = KEY_LEVEL_DATA
        val voiceTokenKey: String
            get() = KEY_VOICE_TOKEN
        val gameTypeKey: String
            get() = KEY_GAME_TYPE
        val localMinScoreKey: String
            get() = KEY_LOCAL_MIN_SCORE
        val wordIdKey: String
            get() = KEY_WORD_ID

        private val KEY_GAME_ID = "key_game_id"
        private val KEY_LEVEL_DATA = "key_level_data"
        private val KEY_VOICE_TOKEN = "key_voice_token"
        private val KEY_GAME_TYPE = "key_game_type"
        private val KEY_LOCAL_MIN_SCORE = "key_local_min_score"
        private val KEY_WORD_ID = "KEY_WORD_ID"

        /**
         * levelData is read back with getSerializableExtra and checked with an is-LevelInfo test,
         * so it travels as a serialized extra.
         */
        fun launch(
            context: Context,
            gameId: Long,
            data: LevelInfo,
            voiceToken: String,
            gameType: String,
            localMinScore: Int,
            wordId: Long
        ) {
            val intent = Intent(context, CrazyQuizGameActivity::class.java)
            intent.putExtra(gameIdKey, gameId)
            intent.putExtra(levelDataKey, data)
            intent.putExtra(voiceTokenKey, voiceToken)
            intent.putExtra(gameTypeKey, gameType)
            intent.putExtra(localMinScoreKey, localMinScore)
            intent.putExtra(wordIdKey, wordId)

            context.startActivity(intent)
        }
    }

    /**
     * Stays 0 when the extra is absent, and parseArguments treats 0 as invalid.
     */
    private var gameId: Long = 0
    private var levelData: LevelInfo? = null
    private var gameRenderer: GameRenderer? = null
    /**
     * Set when loading starts; the video duration and the reported stay time are both measured
     * from it.
     */
    private var startTime: Long = 0
    private var isChinese = false
    /**
     * Becomes true only in onGameStart; until then onBackPressed ignores presses, including those
     * routed from the back icon.
     */
    private var gameReady: Boolean = false

    override fun getLayoutId(): Int = LayoutIds.activity_crazy_quiz_game

    override fun initViews() {

    }

    override fun parseArguments(): Boolean {
        // Bails out before touching window flags or the tracker when AssetLoader has no context.
        AssetLoader.getContext() ?: return false

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        CrazyQuizTracker.reset()
        gameId = intent.getLongExtra(KEY_GAME_ID, 0)
        // Only a game type equal to cnGameTag selects Chinese; a null or any other value means
        // English.
        isChinese = CrazyQuizHomeActivity.cnGameTag == intent.getStringExtra(KEY_GAME_TYPE)

        CrazyQuizTracker.setWordType(isChinese)

        val data = intent.getSerializableExtra(KEY_LEVEL_DATA)
        // A missing or wrongly typed extra leaves levelData null, which makes the method return
        // false.
        if (data is LevelInfo) {
            levelData = data
            CrazyQuizTracker.setLevelId(data.level)
        }

        return levelData != null && gameId != 0L
    }

    override fun allowsAutoRotate(): Boolean {
        return false
    }

    override fun onBackPressed() {
        if (!gameReady) {
            return
        }
        // The scene stays paused while the exit dialog is up; continue unpauses it, while ending
        // calls startScene and then finishes.
        gameRenderer?.getScene()?.setPaused(true)
        CrazyQuizHelper.showExitDialog(this, 60,
            { //点击继续游戏回调
                CrazyQuizTracker.reportContinueChallengeClick(gameRenderer?.getScene()?.getTrackInfo())
                CrazyQuizTracker.setContinueFunc(1)
                gameRenderer?.getScene()?.setPaused(false)
            },
            { //点击结束游戏回调
                CrazyQuizTracker.setLeaveFunc(1)
                CrazyQuizTracker.reportLeaveClick(gameRenderer?.getScene()?.getTrackInfo())
                gameRenderer?.startScene()
                finish()
            }, isChinese)
    }

    override fun initWidgets() {
        findViewById<ImageView>(R.id.ivLeftBack).setOnClickListener {
            CrazyQuizTracker.reportGameBackClick(gameRenderer?.getScene()?.getTrackInfo())
            onBackPressed()
        }
    }

    override fun initData() {
        if (isChinese) {
            findViewById<ConstraintLayout>(R.id.clLoading).setBackgroundResource(R.drawable.shape_bg_loading_quiz_cn)
        }
        GopScoreManager.getInstance().initEngine(if (isChinese) Language.ZH else Language.EN)
        GopScoreManager.getInstance().isEngineReady()

        findViewById<Button>(R.id.finish).text = levelData?.levelId?.toString()
        findViewById<Button>(R.id.finish).setOnClickListener(this::onFinishClick)

        val param = GuessingParam()
        param.setGameId(gameId)
        // 星星激励
        param.setStarCount(intent.getIntExtra(KEY_LOCAL_MIN_SCORE, 70))
        if (param.getStarCount() == 0) {
            param.setStarCount(70)
        }

        //只有两种类型的游戏 一种中文 一种英文
        param.setGameCN(isChinese)
        levelData?.run {
            param.setLevelId(this.levelId)
            param.setTotalCount(this.totalWord)
            val wrongWordList = ArrayList<String>()
            // Every answer goes into the ASR list. The answer whose wordId equals the extra
            // becomes the first word, so with the default of -1 or no match no first word is set,
            // and if several match the last one wins.
            val wordId = intent.getLongExtra(KEY_WORD_ID, -1)
            for (item in this.wordList) {

                wrongWordList.add(item.answer)

                if (item.wordId == wordId) {
                    param.setFirstWord(item.answer)
                }
            }
            param.setAsrList(wrongWordList)

            param.setStarThresholds(this.starRule)
        }

        // The voice token extra reaches the param through setCoverUrl.
        param.setCoverUrl(intent.getStringExtra(KEY_VOICE_TOKEN))

        val screenWidth = ScreenUtils2.getScreenWidth(applicationContext)
        findViewById<TextView>(R.id.tvLoading).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            screenWidth * 0.048f
        )
        // A GLES 2 context has to be requested before setRenderer, which only happens later in
        // showGlView.
        findViewById<GLSurfaceView>(R.id.gl_view).setEGLContextClientVersion(2)
        findViewById<GLSurfaceView>(R.id.gl_view).setPreserveEGLContextOnPause(true)

        gameRenderer = GameRenderer(
            findViewById<GLSurfaceView>(R.id.gl_view),
            param,
            object :
                GameListener {
                override fun onGameFinished(param: GuessingParam?) {
                    Log.i("zl", "==onGameFinished====" + (System.currentTimeMillis() - startTime) + "=")
                    // Throws if the game reports a null param.
                    param!!
                    // The video URL is replaced by the absolute path of a file derived from the
                    // game id, level, time and stars, and that file's duration is recorded as the
                    // time since load start.
                    param.setVideoUrl(
                        GameScene2.createVideoFile(
                            param.getVideoUrl(),
                            param.getGameId(),
                            param.getLevelId(),
                            param.getGameTime(),
                            param.getGameStar()
                        ).absolutePath
                    )
                    VideoMediaUtils.putDuration(
                        File(param.getVideoUrl()),
                        System.currentTimeMillis() - startTime
                    )
                    submitResult(param)
                }

                override fun onGameLoadStart() {
                    startTime = System.currentTimeMillis()
                    Log.i("zl", "==onGameLoadStart=====")
                }

                override fun onPlayVoice(url: String?) {
                    gameRenderer?.getScene()?.playVoice(url)
                }

                override fun onPlayAudio(path: String?, isCountStart: Boolean) {
                    gameRenderer?.getScene()?.playAudio(path, isCountStart)
                }

                override fun onGameStart() {
                    gameReady = true
                    Log.i("zl", "==onGameStart=====")
                }

                override fun onGameLoadEnd() {
                    Log.i("zl", "==onGameLoadEnd=====")
                    // Posting to the view runs hideLoadingView on the main thread's queue rather
                    // than inside the listener callback.
                    findViewById<GLSurfaceView>(R.id.gl_view).post {
                        hideLoadingView(this@CrazyQuizGameActivity)
                    }
                }

                override fun onGameRenderFinished() {
                    gameRenderer?.getScene()?.onRenderFinished()
                    Log.i("zl", "==onGameRenderFinished=====")
                }
            })
        findViewById<LottieFixView>(R.id.ivLoading).setAnimation("lottie_craze_quiz_game_loading.json")
        findViewById<LottieFixView>(R.id.ivLoading).setRepeatCount(-1)
        findViewById<LottieFixView>(R.id.ivLoading).playAnimation()

        // The renderer is attached only after the Lottie animation has been started and
        // gameRenderer has been assigned, so loading is visible first.
        findViewById<LottieFixView>(R.id.ivLoading).post {
            showGlView(this)
        }

    }

    private fun onFinishClick(view: View) {
    }

    private fun hideLoadingView(context: CrazyQuizGameActivity) {
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        // The fade lasts 350 ms up to API 27 and 200 ms after that; the view is set to GONE right
        // after the animation starts.
        alphaAnimation.setDuration(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) 350 else 200)
        alphaAnimation.setInterpolator(AccelerateInterpolator())
        context.findViewById<ConstraintLayout>(R.id.clLoading).startAnimation(alphaAnimation)
        context.findViewById<ConstraintLayout>(R.id.clLoading).visibility = View.GONE
        context.findViewById<LottieFixView>(R.id.ivLoading).cancelAnimation()
    }

    private fun showGlView(context: CrazyQuizGameActivity) {
        context.findViewById<GLSurfaceView>(R.id.gl_view).setRenderer(context.gameRenderer)
        context.findViewById<GLSurfaceView>(R.id.gl_view).setVisibility(View.VISIBLE)
    }

    /**
     * Builds the result from the param's counters and reorders the level's words so those present
     * in the word map come first, carrying their correct flag. The unmatched words follow. For
     * example, level words A, B, C with a map containing C and A give C and A (in map order)
     * followed by B.
     */
    fun submitResult(param: GuessingParam) {
        val result = GameResult()
        result.userId = AccountCenter.instance().getUserId()
        result.gameId = gameId
        result.levelId = levelData?.levelId ?: 0
        result.duration = param.getGameTime()
        result.wordNum = param.getRightCount()
        result.stars = param.getGameStar()
        var wordList = ArrayList<LevelInfo.WordItem>()
        val wordResultList = param.getWordMap()
        for (wordItem in wordResultList.entries) {
            for (item in levelData!!.wordList) {
                if (wordItem.key == item.answer) {
                    item.correct = wordItem.value
                    wordList.add(item)
                    // Removing from levelData.wordList mutates the level itself; the immediate
                    // break leaves the inner loop before its iterator is used again after the
                    // removal.
                    levelData!!.wordList.remove(item)
                    break
                }
            }
        }
        // Whatever is left after the matching loop is the set of words not in the word map, and
        // these are appended in their original order.
        wordList.addAll(levelData!!.wordList)
        val summary = GameResult.GameSummary()
        summary.avatar = AccountCenter.instance().getAvatar()
        summary.totalStar = param.getGameStar()
        summary.wordNum = param.getRightCount()
        summary.wordLists = wordList
        // The summary is stored both as a JSON string and as an object on the result.
        result.result = JsonUtil.toJson(summary)
        result.summary = summary

        CrazyQuizApi.submitResult(this, result, object : JsonCallback<VersionResponse>() {
            override fun onError(errCode: Int, msg: String?) {
                // On failure only a toast is shown and the activity stays open.
                ToastUtil.show(msg)
            }

            override fun onSuccess(response: VersionResponse?) {
                // On success the stay time since load start is reported, and the result page is
                // opened with the response version, or 0 when it is absent, before the activity
                // finishes.
                CrazyQuizTracker.reportGameStayDuration(System.currentTimeMillis() - startTime)
                CrazyQuizTracker.setLeaveFunc(2)

                CrazyQuizHelper.openWebResultPage(
                    this@CrazyQuizGameActivity,
                    gameId,
                    levelData?.levelId ?: 0,
                    param.getVideoUrl(),
                    isChinese,
                    response?.entity?.version ?: 0
                )
                finish()
            }
        })
    }
}

/*
 * Pre-renders each level's word texts and word icons into one texture atlas on a background
 * HandlerThread, then saves the atlas image and its region JSON to the file cache with preference
 * entries that mark the level as done. loadLevels creates the thread or reuses it and queues a
 * start message. The handler then steps through a state machine: start, next level, draw texts,
 * load and draw each icon in turn, save, and back to the next level until the window is used up.
 * Levels whose cached files and stored word key still match are skipped. stop queues a cancel that
 * frees the atlas and ends the thread.
 */
package app.quiz.game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import app.engine.graphics.BitmapRequest;
import app.engine.graphics.TextDrawable;
import app.engine.graphics.TextureAtlas;
import lib.resource.asset.core.preload.AssetLoader;
import app.engine.io.FileCache;
import app.game.speech.AssetNames;
import app.image.ImageService.LoadCallback;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.crazyquiz.model.LevelInfo;
import com.google.gson.Gson;
import com.obvalia.utils.FileUtils;

import java.io.File;
import java.util.List;

public class GameResourceLoader {

    /**
     * The atlas is square at this size, created once, and cleared for each level instead of being
     * rebuilt.
     */
    private static final int TEXTURE_SIZE = 2048;
    /**
     * Added to the caller's current index to give the exclusive end of the range that is
     * processed; processing always starts from index 0.
     */
    private static final int MAX_LOAD_LEVELS = 4;

    /**
     * Created lazily by loadLevels and set back to null by the cancel state, so a later loadLevels
     * starts a fresh thread.
     */
    private HandlerThread loaderThread;
    private Handler handler;
    private List<LevelInfo> levels;
    private int levelCount;
    /**
     * Stays at -1 until the first next-level message increments it to 0.
     */
    private int levelIndex = -1;
    /**
     * True from loadLevels until the end state, a cancel or a caught exception; while it is true,
     * loadLevels returns without doing anything.
     */
    private boolean rendering = false;
    /**
     * Once set by the cancel state, every message is dropped; only the creation of a new thread
     * resets it.
     */
    private boolean cancelled = false;
    /**
     * Selects the wider tile sizes, the guide_cn video and the thread name suffix.
     */
    private boolean wide = false;
    /**
     * The level being rendered, shared across states because each step runs as a separate message.
     */
    private LevelInfo currentLevel;
    private TextureAtlas renderer;

    public GameResourceLoader() {
    }

    public GameResourceLoader(boolean wide) {
        this.wide = wide;
    }

    /**
     * 检查资源是否已缓存
     */
    private boolean isCached(long levelId) {
        // A level counts as cached only when the "_new" flag written by saveRender is set and both
        // the texture and UV files exist; clearCache resets the flag.
        boolean uvNew = AppInstanceHolder.instance().getPreferences().getBoolean(AssetNames.uvIconName(levelId + "_new"), false);
        if (!uvNew) {
            return false;
        }
        boolean texExists = FileCache.exists(AssetNames.texIconName(levelId + ""));
        boolean uvExists = FileCache.exists(AssetNames.uvIconName(levelId + ""));
        return texExists && uvExists;
    }

    /**
     * 检查词汇内容是否已变更
     */
    private boolean isContentChanged(long levelId, String newContent) {
        // The word key is stored under the bare level id. When nothing is stored yet, the new key
        // is saved and reported as unchanged, so even this check writes preferences.
        String oldContent = AppInstanceHolder.instance().getPreferences().getString(levelId + "", "");
        if (TextUtils.isEmpty(oldContent)) {
            AppInstanceHolder.instance().getPreferences().edit().putString(levelId + "", newContent).apply();
            return false;
        }
        return !oldContent.equals(newContent);
    }

    /**
     * 绘制图标到纹理
     */
    private void drawIcon(int itemIndex, Bitmap iconBitmap) {
        // Tile sizes truncate to ints: 320 / 0.93f gives 344 for a 320x344 tile, and when wide,
        // 480 / 1.61f gives 298 for a 480x298 tile.
        int iconWidth = 320;
        int iconHeight = (int) (320 / 0.93f);
        if (wide) {
            iconWidth = 480;
            iconHeight = (int) (480 / 1.61f);
        }
        BitmapRequest drawable = new BitmapRequest(iconBitmap);
        // The tile is named from the word's answer, the same suffix that drawText uses, so a
        // word's text tile and icon tile pair up by answer.
        String textureName = AssetNames.WORD_ICON_ + currentLevel.wordList.get(itemIndex).answer;
        renderer.drawTile(textureName, iconWidth, iconHeight, drawable);
    }

    /**
     * 绘制文字到纹理
     */
    private void drawText() {
        List<LevelInfo.WordItem> items = currentLevel.wordList;
        int itemCount = items.size();
        // Every text tile is 86 pixels high and 393 wide, or 808 when wide; all text tiles are
        // drawn in one message, before any icon.
        int textHeight = 86;
        int textWidth = wide ? 808 : 393;
        for (int i = 0; i < itemCount; i++) {
            TextDrawable textDrawable = new TextDrawable(items.get(i).textImage);
            textDrawable.setTextColor(Color.WHITE);
            textDrawable.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // build is called after the colour and gravity are set and before drawTile, so the
            // tile is drawn with those settings.
            textDrawable.build();
            String textureName = AssetNames.WORD_TEXT_ + items.get(i).answer;
            renderer.drawTile(textureName, textWidth, textHeight, textDrawable);
        }
    }

    /**
     * 保存渲染结果
     */
    private void saveRender(long levelId, String content) {
        // Does nothing once the cancel state has released and cleared the atlas.
        if (renderer != null) {
            String texPath = AssetNames.texIconName(levelId + "");
            renderer.save(texPath);
            String json = new Gson().toJson(renderer.getRegions());
            String uvPath = AssetNames.uvIconName(levelId + "");
            FileCache.write(uvPath, json);
            String uvNewKey = AssetNames.uvIconName(levelId + "_new");
            // The flag and the word key are saved in one apply, after both files are written, so
            // the next isCached and isContentChanged checks see matching data.
            AppInstanceHolder.instance().getPreferences().edit().putBoolean(uvNewKey, true).putString(levelId + "", content).apply();
        }
    }

    /**
     * 准备音频和视频资源
     */
    private void prepareMedia() {
        // Copies the bundled music and guide video into the file cache only when they are missing,
        // so repeated starts copy nothing.
        File musicFile = FileCache.getFile("logo_music.aac");
        if (!musicFile.exists()) {
            FileUtils.copyToFile(AssetLoader.open("scenes/sound/logo_music.aac"), musicFile);
        }
        if (wide) {
            File videoFile = FileCache.getFile("guide_cn.mp4");
            if (!videoFile.exists()) {
                FileUtils.copyToFile(AssetLoader.open("scenes/sound/guide_cn.mp4"), videoFile);
            }
        } else {
            File videoFile = FileCache.getFile("guide.mp4");
            if (!videoFile.exists()) {
                FileUtils.copyToFile(AssetLoader.open("scenes/sound/guide.mp4"), videoFile);
            }
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache(long levelId) {
        // Deletes both cached files and clears the flag so isCached fails; the stored word key is
        // left for saveRender to overwrite.
        try {
            File texFile = FileCache.getFile(AssetNames.texIconName(levelId + ""));
            texFile.delete();
            File uvFile = FileCache.getFile(AssetNames.uvIconName(levelId + ""));
            uvFile.delete();
            String uvNewKey = AssetNames.uvIconName(levelId + "_new");
            AppInstanceHolder.instance().getPreferences().edit().putBoolean(uvNewKey, false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除视频缓存
     */
    private void clearVideoCache() {
        try {
            // Removes the contents of the crazyquiz/video folder under the app's external files
            // directory; failures are only logged.
            String videoPath = AssetLoader.getContext().getExternalFilesDir(null) + "/crazyquiz/video/";
            FileUtils.deleteDir(videoPath, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (handler != null) {
                // 7 is STATE_CANCEL_LOAD. It runs after messages already queued. After it,
                // cancelled stays true, so this instance handles no further messages until a
                // later loadLevels call starts a new thread.
                handler.sendEmptyMessage(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same test as the next-level state. Because isContentChanged records the key on
     * first sight, calling this for a level with no stored key stores the key as a side effect.
     */
    public boolean isUpToDate(long levelId, String content) {
        return isCached(levelId) && !isContentChanged(levelId, content);
    }

    /**
     * Runs on the caller's thread and only queues work; all rendering happens on the loader
     * thread.
     */
    public void loadLevels(List<LevelInfo> levels, int currentLevelIndex) {
        if (rendering) {
            return;
        }

        this.levels = levels;
        // Example: currentLevelIndex 2 gives levelCount 6, so levels 0 to 5 are processed; with
        // only 4 levels, the cap below lowers it to 4.
        this.levelCount = currentLevelIndex + MAX_LOAD_LEVELS;

        this.levelIndex = -1;
        if (this.levelCount > this.levels.size()) {
            this.levelCount = this.levels.size();
        }
        if (levels != null && levels.size() > 0) {
            // An existing thread and handler are reused; only a new thread resets cancelled.
            if (loaderThread == null) {
                cancelled = false;
                loaderThread = new HandlerThread("game res loader " + wide);
                loaderThread.start();
                handler = new Handler(loaderThread.getLooper()) {
                    private static final int STATE_START = 0;
                    private static final int STATE_END = 1;
                    private static final int STATE_LOAD_START = 2;
                    private static final int STATE_RENDER_END = 3;
                    private static final int STATE_RENDER_TEXT = 4;
                    private static final int STATE_RENDER_ICON = 5;
                    private static final int STATE_LOAD_ICON = 6;
                    private static final int STATE_CANCEL_LOAD = 7;

                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            super.handleMessage(msg);
                            // After a cancel, queued messages and late icon callbacks are ignored
                            // here.
                            if (cancelled) {
                                return;
                            }
                            switch (msg.what) {
                                case STATE_START:
                                    // Runs once per loadLevels call, before any level: it sets up
                                    // stats, copies media, clears videos, and then starts the
                                    // level loop.
                                    rendering = true;
                                    StatsTracker.getInstance().init();
                                    prepareMedia();
                                    clearVideoCache();
                                    Log.i("ResLoader", "===STATE_START==");
                                    handler.sendEmptyMessage(STATE_LOAD_START);
                                    break;
                                case STATE_END:
                                    rendering = false;
                                    Log.i("ResLoader", "===STATE_END==");
                                    break;
                                case STATE_LOAD_START:
                                    levelIndex++;
                                    // After the last index in the window, the end message clears
                                    // rendering.
                                    if (levelIndex >= levelCount) {
                                        handler.sendEmptyMessage(STATE_END);
                                        break;
                                    } else {
                                        currentLevel = GameResourceLoader.this.levels.get(levelIndex);
                                        Log.i("ResLoader", currentLevel.levelId + "===mLevelData====" + currentLevel.getWordsKey());
                                        // A cached level whose word key is unchanged is skipped;
                                        // if the key changed, its files are deleted and it is
                                        // rendered again.
                                        if (isCached(currentLevel.levelId)) {
                                            if (!isContentChanged(currentLevel.levelId, currentLevel.getWordsKey())) {
                                                handler.sendEmptyMessage(STATE_LOAD_START);
                                                Log.i("ResLoader", "==tex exists===" + AssetNames.TEX_TEXT_ICON_PREFIX + currentLevel.levelId);
                                                break;
                                            } else {
                                                clearCache(currentLevel.levelId);
                                            }
                                        }

                                        // A level with no words writes nothing and moves straight
                                        // on.
                                        if (currentLevel.wordList != null && currentLevel.wordList.size() > 0) {
                                            if (renderer == null) {
                                                renderer = new TextureAtlas(TEXTURE_SIZE, TEXTURE_SIZE);
                                                renderer.create();
                                                Log.i("ResLoader", "===STATE_RENDER_START=mTileTexture create=");
                                            }
                                            // Clearing the shared atlas stops tiles of the
                                            // previous level from leaking into this one.
                                            renderer.clear();
                                            handler.sendEmptyMessage(STATE_RENDER_TEXT);
                                            Log.i("ResLoader", "===STATE_RENDER_START==" + levelIndex);
                                        } else {
                                            handler.sendEmptyMessage(STATE_LOAD_START);
                                        }
                                    }
                                    break;
                                case STATE_RENDER_END:
                                    Log.i("ResLoader", "===STATE_RENDER_END==start");
                                    saveRender(currentLevel.levelId, currentLevel.getWordsKey());
                                    handler.sendEmptyMessage(STATE_LOAD_START);
                                    Log.i("ResLoader", "===STATE_RENDER_END==");
                                    break;
                                // All texts first, then icon 0; each icon message leads to the
                                // next one, so icons load one at a time.
                                case STATE_RENDER_TEXT:
                                    drawText();
                                    Message loadFirstIcon = Message.obtain();
                                    loadFirstIcon.what = STATE_LOAD_ICON;
                                    loadFirstIcon.arg1 = 0;
                                    handler.sendMessage(loadFirstIcon);
                                    Log.i("ResLoader", "===STATE_RENDER_TEXT==");
                                    break;
                                case STATE_RENDER_ICON:
                                    drawIcon(msg.arg1, (Bitmap) msg.obj);
                                    Log.i("ResLoader", "===STATE_RENDER_ICON==" + msg.arg1);
                                    // Example: with 3 words, drawing index 2 gives 2 + 1 >= 3, so
                                    // the level is saved instead of loading another icon.
                                    if (msg.arg1 + 1 >= currentLevel.wordList.size()) {
                                        handler.sendEmptyMessage(STATE_RENDER_END);
                                    } else {
                                        Message loadNextIcon = Message.obtain();
                                        loadNextIcon.what = STATE_LOAD_ICON;
                                        loadNextIcon.arg1 = msg.arg1 + 1;
                                        handler.sendMessage(loadNextIcon);
                                    }
                                    break;
                                case STATE_LOAD_ICON:
                                    final int itemIndex = msg.arg1;
                                    final String imageUrl = currentLevel.wordList.get(itemIndex).image;
                                    // The image loads at 200x214, and the callback hands the
                                    // bitmap back through the handler, so drawing always happens
                                    // on the loader thread.
                                    AppInstanceHolder.instance().getImageLoader().preloadSized(currentLevel.wordList.get(itemIndex).image, 200, 214, new LoadCallback() {
                                        @Override
                                        public void onComplete(boolean success, android.graphics.Bitmap bitmap, String imagePath) {
                                            if (success) {
                                                Message msg = Message.obtain();
                                                msg.what = STATE_RENDER_ICON;
                                                msg.arg1 = itemIndex;
                                                msg.obj = bitmap;
                                                handler.sendMessage(msg);
                                            } else {
                                                Message msg = Message.obtain();
                                                // after the last word the level is saved, as after a drawn icon
                                                msg.what = itemIndex + 1 >= currentLevel.wordList.size() ? STATE_RENDER_END : STATE_LOAD_ICON;
                                                // For the save state arg1 is ignored; for a load it
                                                // is the next word's index.
                                                msg.arg1 = itemIndex + 1;
                                                handler.sendMessage(msg);
                                            }
                                            Log.i("ResLoader", "===STATE_LOAD_ICON end==" + success + " : " + itemIndex);
                                            if (!success) {
                                                Log.i("ResLoader", itemIndex + "===STATE_LOAD_ICON fali==" + imageUrl);
                                            }
                                        }
                                    });
                                    break;
                                case STATE_CANCEL_LOAD:
                                    // Releases the atlas, drops the level list and quits the
                                    // looper; cancelled stays true, so messages still pending
                                    // before the quit are ignored.
                                    cancelled = true;
                                    rendering = false;
                                    if (renderer != null) {
                                        renderer.release();
                                        renderer = null;
                                    }
                                    GameResourceLoader.this.levels = null;
                                    loaderThread.quitSafely();
                                    loaderThread = null;
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Clearing rendering lets a later loadLevels start again, but nothing
                            // more is queued, so the current pass stops here.
                            rendering = false;
                        }
                    }
                };
            }
            // STATE_START
            rendering = true;
            // rendering is set before the message is queued, so a second loadLevels that arrives
            // before the start state runs returns early.
            handler.sendEmptyMessage(0);
        }
    }
}

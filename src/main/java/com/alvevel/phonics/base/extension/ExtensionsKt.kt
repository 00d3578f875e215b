/*
 * Collects app-wide helpers: extensions that set view sizes, margins and padding in dp, build and
 * launch activity intents with typed extras, tint drawables and status bars, and hash strings to
 * MD5 hex. The disk cache pair works in a fixed order: hand a task to runInBackground, hold the
 * shared lock, open a DiskLruCache on dir/fileName, read or write entry value 0, close it, and
 * report a Result to the callback on that background thread. Keys for the cache are expected to
 * come already hashed, for example from md5Key.
 */
package com.alvevel.phonics.base.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.http.client.NetworkTask
import app.media.ScreenUtils2
import com.alvevel.phonics.base.AppContextHolder
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.gsonparsemodel.MarginModel
import com.jakewharton.disklrucache.DiskLruCache
import com.obvalia.utils.AppUtils
import com.obvalia.utils.AppVersionUtils
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getDrawable2
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter
import java.io.File
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Shared monitor for both cache tasks, so every cache read and write in the app runs one at a
 * time, even for different directories.
 */
val lock = Object()

/**
 * A failed Result becomes null and a success passes its value through. The returned function
 * assigns value, which LiveData only allows on the main thread.
 */
fun <T> liveDataSetter(lv: MutableLiveData<T>): (Result<T>) -> Unit {
    return {
        lv.value = if (it.isFailure) null else it.getOrNull()
    }
}

/**
 * Returns true at the first null or "" argument; whitespace-only strings count as non-empty, and
 * no arguments gives false.
 */
fun isAnyEmpty(vararg texts: String?): Boolean {
    for (s in texts) {
        if (TextUtils.isEmpty(s)) {
            return true
        }
    }

    return false
}

/**
 * For example, "".firstNonEmpty("x") gives "x", and null.firstNonEmpty(null) gives null.
 */
fun String?.firstNonEmpty(s: String?): String? {
    return if (this.isNullOrEmpty()) s else this
}

private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

private val mainScope = CoroutineScope(mainDispatcher)

/**
 * Keeps the current left, top and right drawables and replaces only the bottom one; resId -1
 * removes it. Returns the receiver so calls can be chained.
 */
fun TextView.setDrawableBottom(resId: Int): TextView {
    val (left, top, right, _) = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, if (resId == -1) null else getDrawable2(resId))
    return this
}

/**
 * Precondition for every margin setter below: the view must already carry MarginLayoutParams,
 * otherwise this cast throws, including when layoutParams is null.
 */
fun ViewGroup.LayoutParams.asMarginParams(): ViewGroup.MarginLayoutParams {
    return this as ViewGroup.MarginLayoutParams
}

fun View.setMarginBottom(dp: Int) {
    layoutParams.asMarginParams().bottomMargin = dpToPx(dp)
}

fun View.setHorizontalMargin(dp: Int) {
    layoutParams.asMarginParams().apply {
        this.leftMargin = dpToPx(dp)
        this.rightMargin = dpToPx(dp)
    }
}

fun EditText.setNumericInput(): EditText {
    inputType = InputType.TYPE_CLASS_NUMBER
    return this
}

/**
 * Unlike the margin setters, a view with no layoutParams yet is skipped silently.
 */
fun View.setHeight(dp: Int) {
    layoutParams?.height = dpToPx(dp)
}

fun View.setWidth(dp: Int) {
    layoutParams?.width = dpToPx(dp)
}

/**
 * h defaults to w, so setSize(40) makes a 40dp square.
 */
fun View.setSize(w: Int, h: Int = w) {
    layoutParams?.let {
        it.width = dpToPx(w)
        it.height = dpToPx(h)
    }
}

fun View.setLeftMargin(dp: Int) {
    layoutParams.asMarginParams().leftMargin = dpToPx(dp)
}

fun View.setHorizontalMargins(left: Int, right: Int = left) {
    layoutParams.asMarginParams().apply {
        this.leftMargin = dpToPx(left)
        this.rightMargin = dpToPx(right)
    }
}

/**
 * A null model does nothing; each null side counts as 0dp, so {left=8} sets an 8dp left margin and
 * zeroes the other three.
 */
fun View.applyMargin(model: MarginModel?) {
    if (model == null) return
    layoutParams.asMarginParams().setMargins(
        this.dpToPxView((model.left ?: 0).toFloat()),
        this.dpToPxView((model.top ?: 0).toFloat()),
        this.dpToPxView((model.right ?: 0).toFloat()),
        this.dpToPxView((model.bottom ?: 0).toFloat())
    )
}

/**
 * Replaces all four paddings, so a side left null in the model resets that padding to 0.
 */
fun View.applyPadding(model: MarginModel?) {
    if (model == null) return
    this.setPadding(
        this.dpToPxView((model.left ?: 0).toFloat()),
        this.dpToPxView((model.top ?: 0).toFloat()),
        this.dpToPxView((model.right ?: 0).toFloat()),
        this.dpToPxView((model.bottom ?: 0).toFloat())
    )
}

fun View.setRightMargin(dp: Int) {
    layoutParams.asMarginParams().rightMargin = dpToPx(dp)
}

fun View.setVerticalMargins(top: Int, bottom: Int = top) {
    layoutParams.asMarginParams().apply {
        this.topMargin = dpToPx(top)
        this.bottomMargin = dpToPx(bottom)
    }
}

fun View.setTopMargin(dp: Int) {
    layoutParams.asMarginParams().topMargin = dpToPx(dp)
}

/**
 * Takes raw pixels, with no dp conversion.
 */
fun View.setTopMarginPx(px: Int) {
    layoutParams.asMarginParams().topMargin = px
}

/**
 * The view at position index gets selected and every other view gets !selected. Example: index 1,
 * true, views a,b,c gives a=false, b=true, c=false; an index out of range gives all of them
 * !selected.
 */
fun setSelectedAt(index: Int, selected: Boolean, vararg views: View) {
    var curIndex = 0
    for (view in views) {
        if (curIndex++ == index) {
            view.isSelected = selected
        } else {
            view.isSelected = !selected
        }
    }
}

fun EditText.showKeyboard(): EditText {
    AppUtils.showKeyboard(this, this.context)
    return this
}

/**
 * Starts nothing and returns null unless the view's context is itself an Activity.
 */
fun View.startActivityFromView(
    cls: KClass<out Activity>,
    vararg pairs: Pair<String, Any?>
): Unit? = (context as? Activity)?.startActivityWithExtras(cls, *pairs)

/**
 * Branch order matters: String and Int are also Serializable, so they are matched first and keep
 * their typed putExtra. Null values and other types are dropped without error.
 */
fun Context.createIntent(
    cls: KClass<out Activity>,
    vararg pairs: Pair<String, Any?>
): Intent {
    val intent = Intent(this, cls.java)
    for ((key, value) in pairs) {
        when (value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
        }
    }
    return intent
}

/**
 * With a requestCode, only an Activity receiver can start for a result; any other Context does
 * nothing.
 */
fun Context.startActivityWithExtras(
    cls: KClass<out Activity>,
    vararg pairs: Pair<String, Any?>,
    requestCode: Int? = null
) {
    if (requestCode == null) {
        startActivity(createIntent(cls, * pairs))
    } else {
        (this as? Activity)?.startActivityForResult(
            createIntent(cls, * pairs), requestCode
        )
    }
}

fun assetUrl(name: String): String {
    return "file:///android_asset/$name"
}

/**
 * Masking with 0xFF turns the signed byte into 0..255, and single digits get a leading 0, so each
 * byte becomes two lowercase hex characters: -1 gives "ff" and 10 gives "0a".
 */
fun toHex(bytes: ByteArray): String {
    val sb = StringBuilder()
    for (b in bytes) {
        val hex = Integer.toHexString(0xFF and b.toInt())
        if (hex.length == 1) {
            sb.append('0')
        }
        sb.append(hex)
    }
    return sb.toString()
}

/**
 * Works only on API 23 and above; the assignment replaces any earlier system UI flags with the
 * light status bar flag, which gives dark icons.
 */
fun Activity.setStatusBarTint(color: Int = Color.WHITE) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val w: Window = window
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.statusBarColor = color
        val decorView = w.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

/**
 * A null or empty list clears the adapter and runs doForNull, for example to show an empty state.
 */
fun FastRecyclerViewAdapter.setAdapterData(
    list: List<BindItem>?,
    doForNull: (() -> Unit)? = null
) {
    if (list.isNullOrEmpty()) {
        clearItems()
        doForNull?.invoke()
    } else {
        setItems(list)
    }
}

fun runInBackground(block: () -> Unit) {
    NetworkTask.getExecutor().execute {
        block()
    }
}

/**
 * mutate() keeps the tint from reaching other drawables that share this one's state; the color is
 * resolved through the application context.
 */
fun Drawable.tintDrawable(resId: Int): Drawable {
    mutate().setTint(ContextCompat.getColor(AppContextHolder.app, resId))
    return this
}

fun Context.dpToPx(dp: Float): Int {
    return ScreenUtils2.toPx(dp, this)
}

/**
 * Hashes the UTF-8 bytes to 32 hex characters. If MD5 is unavailable, it falls back to the decimal
 * hashCode, which may be negative.
 */
fun String.md5Hash(): String {
    return try {
        val instance = MessageDigest.getInstance("MD5")
        instance.update(this.toByteArray(Charsets.UTF_8))
        toHex(instance.digest())
    } catch (e: NoSuchAlgorithmException) {
        this.hashCode().toString()
    }
}

fun View.dpToPxView(dp: Float): Int {
    return this.context.dpToPx(dp)
}

fun nowMillis(): Long {
    return System.currentTimeMillis()
}

/**
 * Integer division truncates, so 1999 ms gives 1.
 */
fun nowSeconds(): Long {
    return System.currentTimeMillis() / 1000
}

/**
 * Kotlin's toByteArray() defaults to UTF-8, so this gives the same result as md5Hash for the same
 * string.
 */
fun md5Key(key: String): String {
    var cacheKey: String
    try {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(key.toByteArray())
        cacheKey = toHex(digest.digest())
    } catch (e: NoSuchAlgorithmException) {
        cacheKey = key.hashCode().toString()
    }

    return cacheKey
}

// -------------------------------- Disk Cache ------------------------------------------

/**
 * 将数据保存到磁盘, key需要自己做md5 和拼接
 */
fun writeDiskCache(dir: String, fileName: String,
                   key: String,
                   content: String,
                   callback: (Result<String>) -> Unit) {
    // A local function class, so the whole write can be handed to runInBackground as one task.
    class CacheWriteTask : () -> Unit {
        override fun invoke() {
            // Holds the lock from open to close, so no read or write can open the same cache
            // directory at the same time.
            synchronized(lock) {
                try {
                    val dest = File(dir, fileName)

                    // The app's versionCode is the cache version, and DiskLruCache discards
                    // existing entries when it changes; each entry has one value, and the cache is
                    // capped at 10 MiB.
                    val cache = DiskLruCache.open(
                            dest,
                            AppVersionUtils.versionCode(AppContextHolder2.getApplication()),
                            1,
                            10 * 1024 * 1024
                    )

                    try {
                        // edit returns null while another editor holds the key, and that case is
                        // reported as a failure.
                        cache.edit(key)?.let {
                            var committed = false
                            // If writing or commit throws, committed stays false and abort
                            // releases the entry, so the key can be edited again.
                            try {
                                val os = it.newOutputStream(0)
                                try {
                                    os.write(content.toByteArray())
                                } finally {
                                    os.close()
                                }

                                it.commit()
                                committed = true
                            } finally {
                                if (!committed) it.abort()
                            }
                            cache.flush()
                            cache.close()

                            // The success value is the cache directory path dir/fileName, not the
                            // entry file.
                            callback(Result.success(dir + File.separator + fileName))
                        } ?: callback(Result.failure(IllegalStateException("Entry is being edited")))
                    } catch (e: Exception) {
                        callback(Result.failure(e))
                    } finally {
                        cache.close()
                    }
                } catch (e: Exception) {
                    // Reports failures from opening the cache itself.
                    callback(Result.failure(e))
                }
            }
        }
    }

    runInBackground(CacheWriteTask())
}

/**
 * 读取磁盘数据, key需要自己做md5 和拼接
 */
fun readDiskCache(dir: String, fileName: String,
                  key: String,
                  callback: (Result<ByteArray?>) -> Unit) {
    class CacheReadTask : () -> Unit {
        override fun invoke() {
            synchronized(lock) {
                // The result is built first and the callback runs only after the cache is closed,
                // still inside the lock.
                val result: Result<ByteArray?> = try {
                    val dest = File(dir, fileName)

                    val cache = DiskLruCache.open(
                            dest,
                            AppVersionUtils.versionCode(AppContextHolder2.getApplication()),
                            1,
                            10 * 1024 * 1024
                    )

                    var bytes: ByteArray? = null
                    try {
                        // A missing key gives a null snapshot, so the result is success(null)
                        // rather than a failure.
                        val snapshot = cache.get(key)
                        snapshot?.let {
                            it.getInputStream(0)?.let {
                                try {
                                    // Reads all of value 0 into memory.
                                    bytes = it.readBytes()
                                } finally {
                                    it.close()
                                }
                            }
                        }
                    } finally {
                        cache.close()
                    }

                    Result.success(bytes)
                } catch (e: Exception) {
                    Result.failure(e)
                }
                callback(result)
            }
        }
    }

    runInBackground(CacheReadTask())
}

/**
 * 保留小数点后几位
 */
fun Float.roundFloat(limit: Int = 2): Float {
    // RoundingMode.DOWN truncates toward zero instead of rounding: 2.5f with limit 0 gives 2.0.
    return BigDecimal(this.toDouble())
        .setScale(limit, RoundingMode.DOWN)
        .toDouble()
        .toFloat()
}

fun FragmentActivity.setImmersiveStatusBar() {
    // Content is laid out under the status and navigation bars, the navigation bar is hidden, and
    // sticky immersive mode is on; this assignment replaces earlier flags.
    val rootViewVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    window.decorView.systemUiVisibility = rootViewVisibility

    // The window draws the system bar backgrounds, and a transparent status bar lets the content
    // show through.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = Color.TRANSPARENT
    // ORs the light status bar flag onto the flags just set, so the immersive flags are kept.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        //设置状态栏字体颜色
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }


}

/**
 * The branch is chosen by AppUtils.isPad on the view's context.
 */
fun View.runOnPadOrPhone(padDo: () -> Unit, phoneDo: () -> Unit) {
    if (this.isPadView()) {
        padDo()
    } else {
        phoneDo()
    }
}

fun View.getActivityIntent(): Intent? {
    return (this.context as? Activity)?.intent
}

fun Context.isPad(): Boolean {
    return AppUtils.isPad(this)
}

fun View.isPadView(): Boolean {
    return AppUtils.isPad(this.context)
}

fun Fragment.isPadFragment(): Boolean {
    return AppUtils.isPad(this.context)
}


/**
 * Splits both measure specs and passes width size, width mode, height size, height mode to r in
 * that order. A null r returns null, leaving the caller to measure normally.
 */
fun View.measureView(r: ((w: Int, wm: Int, h: Int, hm: Int) -> Pair<Int, Int>?)?, widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int>? {
    return r?.invoke(
        View.MeasureSpec.getSize(widthMeasureSpec),
        View.MeasureSpec.getMode(widthMeasureSpec),
        View.MeasureSpec.getSize(heightMeasureSpec),
        View.MeasureSpec.getMode(heightMeasureSpec)
    )
}

fun alwaysFalse(): Boolean {
    return false
}

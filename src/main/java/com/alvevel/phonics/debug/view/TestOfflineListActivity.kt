/*
 * Debug file browser rooted at the app's files/ops folder. A stack of directories holds the
 * navigation state. buildItemList lists the directory on top of that stack into adapter rows drawn
 * by OfflineListItemView. Tapping a row title calls back into previewItem, which opens folders,
 * shows PNG files in an overlay image or plays MP3 files through a shared SoundPool. Back first
 * hides the overlay, then pops the stack, and leaves the screen once the stack is empty.
 */
package com.alvevel.phonics.debug.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvevel.business.app.BaseActivity
import com.alvevel.phonics.R
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter

import java.io.File
import java.util.Stack

class TestOfflineListActivity : BaseActivity() {
    /**
     * 0 means no stream has been started; SoundPool.play also returns 0 on failure, and in both
     * cases the stop call is skipped.
     */
    private var streamId = 0
    private val adapter = FastRecyclerViewAdapter(this)

    /**
     * The top entry is the folder on display. buildItemList peeks it, and peek on an empty Stack
     * throws EmptyStackException, so it must hold an entry whenever the list is rebuilt.
     */
    private val pathStack = Stack<File>()
    /**
     * Allows up to 16 streams at once under media usage; released in onDestroy.
     */
    private val soundPool = SoundPool.Builder()
            .setMaxStreams(16)
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build())
            .build()


    override fun getLayoutId(): Int = 2131493280

    override fun parseArguments(): Boolean = true

    override fun initViews() {

        val path = "${filesDir.absolutePath}${File.separator}ops"
        setCurrentPath(path)
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The root must be pushed before setItems, because buildItemList reads the stack top.
        pathStack.push(File(path))
        adapter.setItems(buildItemList())

        list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
            }
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                if (parent.childCount > 0) {
                    val view = parent.getChildAt(0)

                }
            }

            // Every row except the first gets a 1-pixel top offset, leaving a thin gap between
            // rows.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                } else {
                    outRect.top = 1
                }
            }
        })
    }

    override fun initData() {

    }

    /**
     * Order matters: an open image overlay is closed first, and only then does navigation go back.
     */
    override fun onBackPressed() {
        if (findViewById<ImageView>(R.id.image).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.image).visibility = View.GONE
            return
        }
        if (pathStack.isEmpty()) {
            super.onBackPressed()
        } else {
            // Example: with stack [ops, a], the first back pops a and shows ops; the next back
            // pops ops, empties the stack and finishes.
            pathStack.pop()
            if (!pathStack.isEmpty()) {
                setCurrentPath(pathStack.peek().absolutePath)
                adapter.updateItems(buildItemList())
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun initWidgets() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        soundPool.release()
        super.onDestroy()
    }

    fun setCurrentPath(path: String) {
        findViewById<TextView>(R.id.currentPath).text = path
    }

    fun buildItemList(): List<BindItem> {
        val parent = pathStack.peek()
        // listFiles() returns null when the directory is missing or unreadable
        val children = parent.listFiles() ?: emptyArray()
        val items = ArrayList<BindItem>(children.size)
        // Each child becomes a BindItem whose data is a FileModel and whose view is
        // OfflineListItemView, in whatever order listFiles returns.
        children.forEach { file->
            val item = object : BindItem {
                override fun getItemData(): Any? {
                    return FileModel(file)
                }

                override fun getViewClass(): Class<*>? {
                    return OfflineListItemView::class.java
                }
            }
            items.add(item)
        }
        return items
    }

    private fun previewItem(value: FileModel?) {
        value ?: return
        // Folders are pushed and listed, and the method returns before any file-type checks.
        if (value.file.isDirectory) {
            pathStack.push(value.file)
            setCurrentPath(value.file.absolutePath)
            adapter.updateItems(buildItemList())
            return
        }
        val name = value.file.name
        // Extension matching ignores case, so "A.PNG" matches; files of other types are ignored.
        if (name.endsWith(".png", true)) {
            findViewById<ImageView>(R.id.image).let {
                it.setImageURI(Uri.fromFile(value.file))
                it.visibility = View.VISIBLE
            }
        } else if (name.endsWith(".mp3", true)) {
            // Stopping the previous stream keeps a single MP3 playing at a time.
            if (streamId != 0) soundPool.stop(streamId)
            val soundId = soundPool.load(value.file.absolutePath, 1)
            // Playback waits for the load to complete. The listener is replaced on each tap and
            // plays the soundId captured here; a loop value of 1 makes SoundPool repeat the sample
            // once.
            soundPool.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { pool, sampleId, status ->
                streamId = soundPool.play(soundId, 1f, 1f, 1, 1, 1f)
            })
        }
    }

    class OfflineListItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), DataBindable<FileModel> {

        init {
            // Inflates the row layout into this view itself, so the title lookup below finds the
            // inflated child.
            RelativeLayout.inflate(context, 2131493242, this)
            findViewById<TextView>(R.id.title).setOnClickListener { onTitleClicked(context, this, it) }
        }

        var model: FileModel? = null

        private fun onTitleClicked(context: Context?, item: OfflineListItemView, view: View) {
            // Only a context that is the activity itself gets the callback; any other context
            // makes the click do nothing.
            val ctx: TestOfflineListActivity? = if (context is TestOfflineListActivity) context else null
            ctx?.let {
                it.previewItem(item.model)
            }
        }

        /**
         * Keeps the model for the click handler; a null value leaves the title empty.
         */
        override fun setData(value: FileModel?) {
            this.model = value
            findViewById<TextView>(R.id.title).text = value?.file?.name
        }

    }

    /**
     * Wraps a File so rows bind to it through DataBindable.
     */
    class FileModel(val file: File)
}

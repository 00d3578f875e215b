// Accessors for the views of layout "activity_discover_detail" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_discover_detail

import android.app.Activity
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.TransTitleBar

val Activity.vRecycler: PageOffsetRefreshRecyclerView get() = findViewById(R.id.vRecycler)
val Activity.vTitleBar: TransTitleBar get() = findViewById(R.id.vTitleBar)
val Activity.vgPlayAudio: com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView get() = findViewById(R.id.vgPlayAudio)

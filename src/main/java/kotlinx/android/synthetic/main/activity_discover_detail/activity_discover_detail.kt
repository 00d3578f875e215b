// Accessors for the views of layout "activity_discover_detail" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_discover_detail

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.TransTitleBar

val Activity.always: View get() = findViewById(R.id.always)
val Fragment.always: View get() = requireView().findViewById(R.id.always)
val Activity.back: View get() = findViewById(R.id.back)
val Fragment.back: View get() = requireView().findViewById(R.id.back)
val Activity.both: View get() = findViewById(R.id.both)
val Fragment.both: View get() = requireView().findViewById(R.id.both)
val Activity.card: View get() = findViewById(R.id.card)
val Fragment.card: View get() = requireView().findViewById(R.id.card)
val Activity.column: View get() = findViewById(R.id.column)
val Fragment.column: View get() = requireView().findViewById(R.id.column)
val Activity.content: View get() = findViewById(R.id.content)
val Fragment.content: View get() = requireView().findViewById(R.id.content)
val Activity.empty: View get() = findViewById(R.id.empty)
val Fragment.empty: View get() = requireView().findViewById(R.id.empty)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.picture: View get() = findViewById(R.id.picture)
val Fragment.picture: View get() = requireView().findViewById(R.id.picture)
val Activity.play: View get() = findViewById(R.id.play)
val Fragment.play: View get() = requireView().findViewById(R.id.play)
val Activity.progress: View get() = findViewById(R.id.progress)
val Fragment.progress: View get() = requireView().findViewById(R.id.progress)
val Activity.rounded: View get() = findViewById(R.id.rounded)
val Fragment.rounded: View get() = requireView().findViewById(R.id.rounded)
val Activity.row: View get() = findViewById(R.id.row)
val Fragment.row: View get() = requireView().findViewById(R.id.row)
val Activity.screen: View get() = findViewById(R.id.screen)
val Fragment.screen: View get() = requireView().findViewById(R.id.screen)
val Activity.scroll: View get() = findViewById(R.id.scroll)
val Fragment.scroll: View get() = requireView().findViewById(R.id.scroll)
val Activity.title: View get() = findViewById(R.id.title)
val Fragment.title: View get() = requireView().findViewById(R.id.title)
val Activity.vRecycler: PageOffsetRefreshRecyclerView get() = findViewById(R.id.vRecycler)
val Fragment.vRecycler: PageOffsetRefreshRecyclerView get() = requireView().findViewById(R.id.vRecycler)
val Activity.vTitleBar: TransTitleBar get() = findViewById(R.id.vTitleBar)
val Fragment.vTitleBar: TransTitleBar get() = requireView().findViewById(R.id.vTitleBar)
val Activity.vgPlayAudio: com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView get() = findViewById(R.id.vgPlayAudio)
val Fragment.vgPlayAudio: View get() = requireView().findViewById(R.id.vgPlayAudio)

// Accessors for the views of layout "course_stat_class" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.course_stat_class

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.R
import com.alvevel.phonics.course.ui.view.RankItemView

val Activity.back: View get() = findViewById(R.id.back)
val Fragment.back: View get() = requireView().findViewById(R.id.back)
val Activity.entries: View get() = findViewById(R.id.entries)
val Fragment.entries: View get() = requireView().findViewById(R.id.entries)
val Activity.fragRoot: View get() = findViewById(R.id.fragRoot)
val Fragment.fragRoot: View get() = requireView().findViewById(R.id.fragRoot)
val Activity.gone: View get() = findViewById(R.id.gone)
val Fragment.gone: View get() = requireView().findViewById(R.id.gone)
val Activity.list: View get() = findViewById(R.id.list)
val Fragment.list: View get() = requireView().findViewById(R.id.list)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.row: View get() = findViewById(R.id.row)
val Fragment.row: View get() = requireView().findViewById(R.id.row)
val Activity.screen: View get() = findViewById(R.id.screen)
val Fragment.screen: View get() = requireView().findViewById(R.id.screen)
val Activity.scroll: View get() = findViewById(R.id.scroll)
val Fragment.scroll: View get() = requireView().findViewById(R.id.scroll)
val Activity.share: View get() = findViewById(R.id.share)
val Fragment.share: View get() = requireView().findViewById(R.id.share)
val Activity.top: View get() = findViewById(R.id.top)
val Fragment.top: View get() = requireView().findViewById(R.id.top)
val Activity.up: View get() = findViewById(R.id.up)
val Fragment.up: View get() = requireView().findViewById(R.id.up)
val Activity.vRec: RecyclerView get() = findViewById(R.id.vRec)
val Fragment.vRec: RecyclerView get() = requireView().findViewById(R.id.vRec)
val Activity.curRankView: RankItemView get() = findViewById(R.id.curRankView)
val Fragment.curRankView: RankItemView get() = requireView().findViewById(R.id.curRankView)

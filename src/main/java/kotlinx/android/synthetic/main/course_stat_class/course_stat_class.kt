// Accessors for the views of layout "course_stat_class" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.course_stat_class

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.R
import com.alvevel.phonics.course.ui.view.RankItemView

val Fragment.fragRoot: View get() = requireView().findViewById(R.id.fragRoot)
val Fragment.vRec: RecyclerView get() = requireView().findViewById(R.id.vRec)
val Fragment.curRankView: RankItemView get() = requireView().findViewById(R.id.curRankView)

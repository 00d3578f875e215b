// Accessors for the views of layout "ph_course_fragment_v4" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.ph_course_fragment_v4

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R
import com.alvevel.phonics.course.view.FixRecyclerView

val Fragment.buyHint: View get() = requireView().findViewById(R.id.buyHint)
val Fragment.imgBuy: ImageView get() = requireView().findViewById(R.id.imgBuy)
val Fragment.recyclerView: FixRecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.subTitleBuyHint: TextView get() = requireView().findViewById(R.id.subTitleBuyHint)
val Fragment.tvBuy: TextView get() = requireView().findViewById(R.id.tvBuy)

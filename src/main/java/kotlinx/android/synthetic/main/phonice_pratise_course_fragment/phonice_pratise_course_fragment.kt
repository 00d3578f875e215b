// Accessors for the views of layout "phonice_pratise_course_fragment" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.phonice_pratise_course_fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R
import com.obvalia.widget.recyclerview.MfwRecyclerView

val Fragment.buyHint: View get() = requireView().findViewById(R.id.buyHint)
val Fragment.recyclerView: MfwRecyclerView get() = requireView().findViewById(R.id.recyclerView)

// Accessors for the views of layout "fragment_class_phonics_v6" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_class_phonics_v6

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.R

val Fragment.vRec: RecyclerView get() = requireView().findViewById(R.id.vRec)

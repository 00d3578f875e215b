// Accessors for the views of layout "fragment_class_phonics_v6" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_class_phonics_v6

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.R

val Activity.back: View get() = findViewById(R.id.back)
val Fragment.back: View get() = requireView().findViewById(R.id.back)
val Activity.list: View get() = findViewById(R.id.list)
val Fragment.list: View get() = requireView().findViewById(R.id.list)
val Activity.never: View get() = findViewById(R.id.never)
val Fragment.never: View get() = requireView().findViewById(R.id.never)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.top: View get() = findViewById(R.id.top)
val Fragment.top: View get() = requireView().findViewById(R.id.top)
val Activity.vRec: RecyclerView get() = findViewById(R.id.vRec)
val Fragment.vRec: RecyclerView get() = requireView().findViewById(R.id.vRec)

// Accessors for the views of layout "phonice_pratise_course_fragment" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.phonice_pratise_course_fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R
import com.obvalia.widget.recyclerview.MfwRecyclerView

val Activity.always: View get() = findViewById(R.id.always)
val Fragment.always: View get() = requireView().findViewById(R.id.always)
val Activity.buyHint: View get() = findViewById(R.id.buyHint)
val Fragment.buyHint: View get() = requireView().findViewById(R.id.buyHint)
val Activity.empty: View get() = findViewById(R.id.empty)
val Fragment.empty: View get() = requireView().findViewById(R.id.empty)
val Activity.fixed: View get() = findViewById(R.id.fixed)
val Fragment.fixed: View get() = requireView().findViewById(R.id.fixed)
val Activity.groups: View get() = findViewById(R.id.groups)
val Fragment.groups: View get() = requireView().findViewById(R.id.groups)
val Activity.hint: View get() = findViewById(R.id.hint)
val Fragment.hint: View get() = requireView().findViewById(R.id.hint)
val Activity.name: View get() = findViewById(R.id.name)
val Fragment.name: View get() = requireView().findViewById(R.id.name)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.parent: View get() = findViewById(R.id.parent)
val Fragment.parent: View get() = requireView().findViewById(R.id.parent)
val Activity.recyclerView: MfwRecyclerView get() = findViewById(R.id.recyclerView)
val Fragment.recyclerView: MfwRecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Activity.row: View get() = findViewById(R.id.row)
val Fragment.row: View get() = requireView().findViewById(R.id.row)
val Activity.text: View get() = findViewById(R.id.text)
val Fragment.text: View get() = requireView().findViewById(R.id.text)
val Activity.title: View get() = findViewById(R.id.title)
val Fragment.title: View get() = requireView().findViewById(R.id.title)
val Activity.unlock: View get() = findViewById(R.id.unlock)
val Fragment.unlock: View get() = requireView().findViewById(R.id.unlock)

// Accessors for the views of layout "activity_edit_text_2" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_edit_text_2

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvevel.business.widget.NavigationBar
import com.google.android.material.textfield.TextInputEditText
import com.alvevel.phonics.R

val Activity.bnNext: TextView get() = findViewById(R.id.bnNext)
val Fragment.bnNext: TextView get() = requireView().findViewById(R.id.bnNext)
val Activity.both: View get() = findViewById(R.id.both)
val Fragment.both: View get() = requireView().findViewById(R.id.both)
val Activity.end: View get() = findViewById(R.id.end)
val Fragment.end: View get() = requireView().findViewById(R.id.end)
val Activity.etInput: TextInputEditText get() = findViewById(R.id.etInput)
val Fragment.etInput: TextInputEditText get() = requireView().findViewById(R.id.etInput)
val Activity.finish: View get() = findViewById(R.id.finish)
val Fragment.finish: View get() = requireView().findViewById(R.id.finish)
val Activity.hint: View get() = findViewById(R.id.hint)
val Fragment.hint: View get() = requireView().findViewById(R.id.hint)
val Activity.navBar: NavigationBar get() = findViewById(R.id.navBar)
val Fragment.navBar: NavigationBar get() = requireView().findViewById(R.id.navBar)
val Activity.negative: View get() = findViewById(R.id.negative)
val Fragment.negative: View get() = requireView().findViewById(R.id.negative)
val Activity.positive: View get() = findViewById(R.id.positive)
val Fragment.positive: View get() = requireView().findViewById(R.id.positive)
val Activity.rootView: View get() = findViewById(R.id.rootView)
val Fragment.rootView: View get() = requireView().findViewById(R.id.rootView)
val Activity.screen: View get() = findViewById(R.id.screen)
val Fragment.screen: View get() = requireView().findViewById(R.id.screen)
val Activity.text: View get() = findViewById(R.id.text)
val Fragment.text: View get() = requireView().findViewById(R.id.text)
val Activity.user: View get() = findViewById(R.id.user)
val Fragment.user: View get() = requireView().findViewById(R.id.user)

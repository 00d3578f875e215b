// Accessors for the views of layout "activity_edit_text_ph" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_edit_text_ph

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R

val Activity.bnNext: TextView get() = findViewById(R.id.bnNext)
val Fragment.bnNext: TextView get() = requireView().findViewById(R.id.bnNext)
val Activity.empty: View get() = findViewById(R.id.empty)
val Fragment.empty: View get() = requireView().findViewById(R.id.empty)
val Activity.end: View get() = findViewById(R.id.end)
val Fragment.end: View get() = requireView().findViewById(R.id.end)
val Activity.etInput: EditText get() = findViewById(R.id.etInput)
val Fragment.etInput: EditText get() = requireView().findViewById(R.id.etInput)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.text: View get() = findViewById(R.id.text)
val Fragment.text: View get() = requireView().findViewById(R.id.text)
val Activity.time: View get() = findViewById(R.id.time)
val Fragment.time: View get() = requireView().findViewById(R.id.time)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val Fragment.tvDesc: TextView get() = requireView().findViewById(R.id.tvDesc)

// Accessors for the views of layout "activity_edit_text_ph" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_edit_text_ph

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.alvevel.phonics.R

val Activity.bnNext: TextView get() = findViewById(R.id.bnNext)
val Activity.etInput: EditText get() = findViewById(R.id.etInput)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)

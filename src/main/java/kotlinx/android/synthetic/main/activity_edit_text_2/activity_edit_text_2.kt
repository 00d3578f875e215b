// Accessors for the views of layout "activity_edit_text_2" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_edit_text_2

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alvevel.business.widget.NavigationBar
import com.google.android.material.textfield.TextInputEditText
import com.alvevel.phonics.R

val Activity.bnNext: TextView get() = findViewById(R.id.bnNext)
val Activity.etInput: TextInputEditText get() = findViewById(R.id.etInput)
val Activity.navBar: NavigationBar get() = findViewById(R.id.navBar)
val Activity.rootView: View get() = findViewById(R.id.rootView)

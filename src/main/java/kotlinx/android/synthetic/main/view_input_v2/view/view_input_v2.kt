// Accessors for the views of layout "view_input_v2" that InputViewV2 reaches through the synthetic
// import (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
// The input field is et_input, the id its butterknife binding uses.
package kotlinx.android.synthetic.main.view_input_v2.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R

val View.etInput: EditText get() = findViewById(R.id.et_input)
val View.textLeft: TextView get() = findViewById(R.id.textLeft)
val View.imgRight: ImageView get() = findViewById(R.id.imgRight)
val View.textRight: TextView get() = findViewById(R.id.textRight)

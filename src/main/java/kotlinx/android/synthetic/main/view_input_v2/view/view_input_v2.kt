// Accessors for the views of layout "view_input_v2" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_input_v2.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R

val View.both: View get() = findViewById(R.id.both)
val View.empty: View get() = findViewById(R.id.empty)
val View.etInput: TextView get() = findViewById(R.id.etInput)
val View.image: View get() = findViewById(R.id.image)
val View.imgRight: ImageView get() = findViewById(R.id.imgRight)
val View.left: View get() = findViewById(R.id.left)
val View.on: View get() = findViewById(R.id.on)
val View.share: View get() = findViewById(R.id.share)
val View.textLeft: TextView get() = findViewById(R.id.textLeft)
val View.textRight: TextView get() = findViewById(R.id.textRight)

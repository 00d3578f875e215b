// Accessors for the views of layout "ph_lock_course" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.ph_lock_course.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R

val View.close: View get() = findViewById(R.id.close)
val View.head: ImageView get() = findViewById(R.id.head)
val View.leftBtn: View get() = findViewById(R.id.leftBtn)
val View.rightBtn: TextView get() = findViewById(R.id.rightBtn)
val View.subTitle: TextView get() = findViewById(R.id.subTitle)
val View.title: TextView get() = findViewById(R.id.title)

// Accessors for the views of layout "view_home_title" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_home_title.view

import android.view.View
import com.alvevel.phonics.R

val View.icon: View get() = findViewById(R.id.icon)
val View.ivMessage: View get() = findViewById(R.id.ivMessage)
val View.message: View get() = findViewById(R.id.message)
val View.on: View get() = findViewById(R.id.on)
val View.title: View get() = findViewById(R.id.title)
val View.up: View get() = findViewById(R.id.up)

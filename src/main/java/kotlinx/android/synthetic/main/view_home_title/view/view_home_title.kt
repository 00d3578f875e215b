// Accessors for the views of layout "view_home_title" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_home_title.view

import android.view.View
import com.alvevel.phonics.R

val View.ivMessage: View get() = findViewById(R.id.ivMessage)

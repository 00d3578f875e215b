// Accessors for the views of layout "view_home_study_info" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_home_study_info.view

import android.view.View
import android.widget.TextView
import com.alvevel.phonics.R

val View.ivRedPoint: View get() = findViewById(R.id.ivRedPoint)
val View.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)

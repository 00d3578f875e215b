// Accessors for the views of layout "view_home_task" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_home_task.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R

val View.ivIcon: ImageView get() = findViewById(R.id.ivIcon)
val View.ivTaskBg: ImageView get() = findViewById(R.id.ivTaskBg)
val View.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val View.tvSubTitle: TextView get() = findViewById(R.id.tvSubTitle)
val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)

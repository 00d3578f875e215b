// Accessors for the views of layout "view_quiz_video_exit" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_quiz_video_exit.view

import android.view.View
import android.widget.TextView
import com.alvevel.phonics.R

val View.ivCheck: View get() = findViewById(R.id.ivCheck)
val View.ivClose: View get() = findViewById(R.id.ivClose)
val View.ivQuit: View get() = findViewById(R.id.ivQuit)
val View.ivSave: View get() = findViewById(R.id.ivSave)
val View.ivShare: View get() = findViewById(R.id.ivShare)
val View.llCheck: View get() = findViewById(R.id.llCheck)
val View.tvCheck: TextView get() = findViewById(R.id.tvCheck)
val View.tvQuitLabel: TextView get() = findViewById(R.id.tvQuitLabel)

// Accessors for the views of layout "view_quiz_unlock_all_level_dlg" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_quiz_unlock_all_level_dlg.view

import android.view.View
import com.alvevel.phonics.R

val View.ivClose: View get() = findViewById(R.id.ivClose)
val View.ivConfirm: View get() = findViewById(R.id.ivConfirm)

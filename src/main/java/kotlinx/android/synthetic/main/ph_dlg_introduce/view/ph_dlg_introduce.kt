// Accessors for the views of layout "ph_dlg_introduce" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.ph_dlg_introduce.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R

val View.dlg_icon: ImageView get() = findViewById(R.id.dlg_icon)
val View.text_cancel: View get() = findViewById(R.id.text_cancel)
val View.text_confirm: View get() = findViewById(R.id.text_confirm)
val View.text_top_tip: TextView get() = findViewById(R.id.text_top_tip)

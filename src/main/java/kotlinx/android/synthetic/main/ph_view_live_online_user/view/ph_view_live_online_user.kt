// Accessors for the views of layout "ph_view_live_online_user" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.ph_view_live_online_user.view

import android.view.View
import android.widget.TextView
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.R

val View.ivAvatar1: CornerImageView get() = findViewById(R.id.ivAvatar1)
val View.ivAvatar2: CornerImageView get() = findViewById(R.id.ivAvatar2)
val View.ivAvatar3: CornerImageView get() = findViewById(R.id.ivAvatar3)
val View.tvNum: TextView get() = findViewById(R.id.tvNum)

// Accessors for the views of layout "view_user_board_item" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_user_board_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R

val View.ivAvatar: android.widget.ImageView get() = findViewById(R.id.ivAvatar)
val View.ivNumCover: ImageView get() = findViewById(R.id.ivNumCover)
val View.tvCoastTime: TextView get() = findViewById(R.id.tvCoastTime)
val View.tvNum: TextView get() = findViewById(R.id.tvNum)
val View.tvStar: TextView get() = findViewById(R.id.tvStar)
val View.tvUserName: TextView get() = findViewById(R.id.tvUserName)
val View.vDivider: View get() = findViewById(R.id.vDivider)

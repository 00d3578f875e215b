// Accessors for the views of layout "view_home_order" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_home_order.view

import android.view.View
import android.widget.TextView
import com.alvevel.phonics.R

val View.imgHomeOrderBg: View get() = findViewById(R.id.imgHomeOrderBg)
val View.tvExpireTime: TextView get() = findViewById(R.id.tvExpireTime)
val View.tvOrderAction: TextView get() = findViewById(R.id.tvOrderAction)
val View.vRoot: View get() = findViewById(R.id.vRoot)

// Accessors for the views of layout "item_big_pic_v5" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.item_big_pic_v5.view

import android.view.TextureView
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.CommonCornerImageView

val View.expParent: View get() = findViewById(R.id.expParent)
val View.img: CommonCornerImageView get() = findViewById(R.id.img)
val View.lottieAnim: LottieAnimationView get() = findViewById(R.id.lottieAnim)
val View.originPrice: TextView get() = findViewById(R.id.originPrice)
val View.price: TextView get() = findViewById(R.id.price)
val View.subTitle: TextView get() = findViewById(R.id.subTitle)
val View.tagView: TextView get() = findViewById(R.id.tagView)
val View.textureView: TextureView get() = findViewById(R.id.textureView)
val View.title: TextView get() = findViewById(R.id.title)

// Accessors for the views of layout "act_camera_searching" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.act_camera_searching

import android.app.Activity
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.alvevel.phonics.R
import com.alvevel.phonics.ui.widget.CropSearchView

val Activity.ivBack: View get() = findViewById(R.id.ivBack)
val Activity.ivCover: CropSearchView get() = findViewById(R.id.ivCover)
val Activity.tvConfirm: View get() = findViewById(R.id.tvConfirm)
val Activity.tvReCapture: View get() = findViewById(R.id.tvReCapture)
val Activity.vLottie: LottieAnimationView get() = findViewById(R.id.vLottie)

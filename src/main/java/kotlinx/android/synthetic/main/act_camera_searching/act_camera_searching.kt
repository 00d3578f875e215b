// Accessors for the views of layout "act_camera_searching" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.act_camera_searching

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.alvevel.phonics.R
import com.alvevel.phonics.ui.widget.CropSearchView

val Activity.enabled: View get() = findViewById(R.id.enabled)
val Fragment.enabled: View get() = requireView().findViewById(R.id.enabled)
val Activity.finish: View get() = findViewById(R.id.finish)
val Fragment.finish: View get() = requireView().findViewById(R.id.finish)
val Activity.ivBack: View get() = findViewById(R.id.ivBack)
val Fragment.ivBack: View get() = requireView().findViewById(R.id.ivBack)
val Activity.ivCover: CropSearchView get() = findViewById(R.id.ivCover)
val Fragment.ivCover: CropSearchView get() = requireView().findViewById(R.id.ivCover)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.screen: View get() = findViewById(R.id.screen)
val Fragment.screen: View get() = requireView().findViewById(R.id.screen)
val Activity.start: View get() = findViewById(R.id.start)
val Fragment.start: View get() = requireView().findViewById(R.id.start)
val Activity.state: View get() = findViewById(R.id.state)
val Fragment.state: View get() = requireView().findViewById(R.id.state)
val Activity.tvConfirm: View get() = findViewById(R.id.tvConfirm)
val Fragment.tvConfirm: View get() = requireView().findViewById(R.id.tvConfirm)
val Activity.tvReCapture: View get() = findViewById(R.id.tvReCapture)
val Fragment.tvReCapture: View get() = requireView().findViewById(R.id.tvReCapture)
val Activity.vLottie: LottieAnimationView get() = findViewById(R.id.vLottie)
val Fragment.vLottie: LottieAnimationView get() = requireView().findViewById(R.id.vLottie)

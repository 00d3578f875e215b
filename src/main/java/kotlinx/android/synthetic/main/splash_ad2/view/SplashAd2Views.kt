package kotlinx.android.synthetic.main.splash_ad2.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R

// The views of layout splash_ad2, looked up under the view that inflated it.

val View.ivSplashFg: ImageView get() = findViewById(R.id.ivSplashFg)

val View.ivSplashLogo: ImageView get() = findViewById(R.id.ivSplashLogo)

val View.tvSkip: TextView get() = findViewById(R.id.tvSkip)

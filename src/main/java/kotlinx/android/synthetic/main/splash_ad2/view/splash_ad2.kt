// Accessors for the views of layout "splash_ad2" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.splash_ad2.view

import android.view.View
import android.widget.ImageView
import com.alvevel.phonics.R

val View.ivSplashFg: ImageView get() = findViewById(R.id.ivSplashFg)
val View.ivSplashLogo: View get() = findViewById(R.id.ivSplashLogo)
val View.picture: View get() = findViewById(R.id.picture)
val View.scale: View get() = findViewById(R.id.scale)
val View.screen: View get() = findViewById(R.id.screen)
val View.tvSkip: View get() = findViewById(R.id.tvSkip)
val View.up: View get() = findViewById(R.id.up)

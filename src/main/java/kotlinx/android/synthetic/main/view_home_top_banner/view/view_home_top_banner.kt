// Accessors for the views of layout "view_home_top_banner" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_home_top_banner.view

import android.view.View
import com.alvevel.phonics.R
import com.alvevel.phonics.home.v6.view.HomeBannerViewV6
import com.alvevel.phonics.home.v6.view.NormalIndicatorView

val View.tvHomeTitle: View get() = findViewById(R.id.tvHomeTitle)
val View.vBannerPager: HomeBannerViewV6 get() = findViewById(R.id.vBannerPager)
val View.vIndicator: NormalIndicatorView get() = findViewById(R.id.vIndicator)

// Accessors for the views of layout "debug_lane_dlg" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.debug_lane_dlg.view

import android.view.View
import android.widget.LinearLayout
import com.alvevel.phonics.R

val View.laneLinear: LinearLayout get() = findViewById(R.id.laneLinear)

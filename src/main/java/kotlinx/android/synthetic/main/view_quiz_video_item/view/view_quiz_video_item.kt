// Accessors for the views of layout "view_quiz_video_item" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_quiz_video_item.view

import android.view.View
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.R

val View.ivCover: CornerImageView get() = findViewById(R.id.ivCover)

// Accessors for the views of layout "ph_view_live_comment" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.ph_view_live_comment.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.R
import com.alvevel.phonics.ui.widget.TopCommentView
import com.alvevel.phonics.ui.widget.TopLikeView

val View.rvRec: RecyclerView get() = findViewById(R.id.rvRec)
val View.vLike: TopLikeView get() = findViewById(R.id.vLike)
val View.vTopComment: TopCommentView get() = findViewById(R.id.vTopComment)

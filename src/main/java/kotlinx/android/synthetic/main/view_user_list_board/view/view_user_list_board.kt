// Accessors for the views of layout "view_user_list_board" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_user_list_board.view

import android.view.View
import android.widget.TextView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.phonics.R

val View.ivClose: View get() = findViewById(R.id.ivClose)
val View.ivStartGame: View get() = findViewById(R.id.ivStartGame)
val View.rcView: PageOffsetRefreshRecyclerView get() = findViewById(R.id.rcView)
val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val View.vBottomUserSelf: com.alvevel.crazyquiz.view.UserBoardItemView get() = findViewById(R.id.vBottomUserSelf)

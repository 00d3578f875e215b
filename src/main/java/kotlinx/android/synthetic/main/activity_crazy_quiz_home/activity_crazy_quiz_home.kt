// Accessors for the views of layout "activity_crazy_quiz_home" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_crazy_quiz_home

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alvevel.phonics.R

val Activity.ivChange: ImageView get() = findViewById(R.id.ivChange)
val Activity.ivLeftBack: View get() = findViewById(R.id.ivLeftBack)
val Activity.lvLottieBg: LottieAnimationView get() = findViewById(R.id.lvLottieBg)
val Activity.permission_tips: View get() = findViewById(R.id.permission_tips)
val Activity.vList: RecyclerView get() = findViewById(R.id.vList)

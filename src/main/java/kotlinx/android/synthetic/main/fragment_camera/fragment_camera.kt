// Accessors for the views of layout "fragment_camera" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_camera

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R
import com.otaliastudios.cameraview.CameraView

val Fragment.clPtjj: View get() = requireView().findViewById(R.id.clPtjj)
val Fragment.dslTabHeader: com.angcyo.tablayout.DslTabLayout get() = requireView().findViewById(R.id.dslTabHeader)
val Fragment.ivClose: View get() = requireView().findViewById(R.id.ivClose)
val Fragment.ivFlash: ImageView get() = requireView().findViewById(R.id.ivFlash)
val Fragment.ivImage: View get() = requireView().findViewById(R.id.ivImage)
val Fragment.ivTakePicture: View get() = requireView().findViewById(R.id.ivTakePicture)
val Fragment.tabTv1: TextView get() = requireView().findViewById(R.id.tabTv1)
val Fragment.tabTv2: TextView get() = requireView().findViewById(R.id.tabTv2)
val Fragment.tabTv3: TextView get() = requireView().findViewById(R.id.tabTv3)
val Fragment.tabTv4: TextView get() = requireView().findViewById(R.id.tabTv4)
val Fragment.tvFrameCropHint: View get() = requireView().findViewById(R.id.tvFrameCropHint)
val Fragment.vCamera: CameraView get() = requireView().findViewById(R.id.vCamera)
val Fragment.vHintBg: View get() = requireView().findViewById(R.id.vHintBg)
val Fragment.vHintBgHor: View get() = requireView().findViewById(R.id.vHintBgHor)
val Fragment.vNineGrid: View get() = requireView().findViewById(R.id.vNineGrid)

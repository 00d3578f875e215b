// Accessors for the views of layout "fragment_camera" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_camera

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alvevel.phonics.R
import com.otaliastudios.cameraview.CameraView

val Activity.both: View get() = findViewById(R.id.both)
val Fragment.both: View get() = requireView().findViewById(R.id.both)
val Activity.clPtjj: View get() = findViewById(R.id.clPtjj)
val Fragment.clPtjj: View get() = requireView().findViewById(R.id.clPtjj)
val Activity.dslTabHeader: com.angcyo.tablayout.DslTabLayout get() = findViewById(R.id.dslTabHeader)
val Fragment.dslTabHeader: com.angcyo.tablayout.DslTabLayout get() = requireView().findViewById(R.id.dslTabHeader)
val Activity.end: View get() = findViewById(R.id.end)
val Fragment.end: View get() = requireView().findViewById(R.id.end)
val Activity.fragment: View get() = findViewById(R.id.fragment)
val Fragment.fragment: View get() = requireView().findViewById(R.id.fragment)
val Activity.image: View get() = findViewById(R.id.image)
val Fragment.image: View get() = requireView().findViewById(R.id.image)
val Activity.ivClose: View get() = findViewById(R.id.ivClose)
val Fragment.ivClose: View get() = requireView().findViewById(R.id.ivClose)
val Activity.ivFlash: ImageView get() = findViewById(R.id.ivFlash)
val Fragment.ivFlash: ImageView get() = requireView().findViewById(R.id.ivFlash)
val Activity.ivImage: View get() = findViewById(R.id.ivImage)
val Fragment.ivImage: View get() = requireView().findViewById(R.id.ivImage)
val Activity.ivTakePicture: View get() = findViewById(R.id.ivTakePicture)
val Fragment.ivTakePicture: View get() = requireView().findViewById(R.id.ivTakePicture)
val Activity.never: View get() = findViewById(R.id.never)
val Fragment.never: View get() = requireView().findViewById(R.id.never)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.progress: View get() = findViewById(R.id.progress)
val Fragment.progress: View get() = requireView().findViewById(R.id.progress)
val Activity.screen: View get() = findViewById(R.id.screen)
val Fragment.screen: View get() = requireView().findViewById(R.id.screen)
val Activity.selected: View get() = findViewById(R.id.selected)
val Fragment.selected: View get() = requireView().findViewById(R.id.selected)
val Activity.tabTv1: TextView get() = findViewById(R.id.tabTv1)
val Fragment.tabTv1: TextView get() = requireView().findViewById(R.id.tabTv1)
val Activity.tabTv2: TextView get() = findViewById(R.id.tabTv2)
val Fragment.tabTv2: TextView get() = requireView().findViewById(R.id.tabTv2)
val Activity.tabTv3: TextView get() = findViewById(R.id.tabTv3)
val Fragment.tabTv3: TextView get() = requireView().findViewById(R.id.tabTv3)
val Activity.tabTv4: TextView get() = findViewById(R.id.tabTv4)
val Fragment.tabTv4: TextView get() = requireView().findViewById(R.id.tabTv4)
val Activity.tvFrameCropHint: View get() = findViewById(R.id.tvFrameCropHint)
val Fragment.tvFrameCropHint: View get() = requireView().findViewById(R.id.tvFrameCropHint)
val Activity.vCamera: CameraView get() = findViewById(R.id.vCamera)
val Fragment.vCamera: CameraView get() = requireView().findViewById(R.id.vCamera)
val Activity.vHintBg: View get() = findViewById(R.id.vHintBg)
val Fragment.vHintBg: View get() = requireView().findViewById(R.id.vHintBg)
val Activity.vHintBgHor: View get() = findViewById(R.id.vHintBgHor)
val Fragment.vHintBgHor: View get() = requireView().findViewById(R.id.vHintBgHor)
val Activity.vNineGrid: View get() = findViewById(R.id.vNineGrid)
val Fragment.vNineGrid: View get() = requireView().findViewById(R.id.vNineGrid)
val Activity.visible: View get() = findViewById(R.id.visible)
val Fragment.visible: View get() = requireView().findViewById(R.id.visible)

/*
 * Shows one annotated image per page in a RecyclerView-backed pager. Each page is a
 * ViewPagerTouchInterceptor holding an AnnotatedImageView that fills it. Binding gives the view
 * the shared drawable cache and loads the image from its URL or from the bitmap cached for that
 * position. Only when that load callback runs are the page's annotations applied. If
 * showHudOnFirst is set, the callback for page 0 caches the page's bitmap and dismisses the
 * progress HUD.
 */
package com.alvevel.phonics.rtc.view.annotated_image

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.widget.XCProgressHUD
import app.media.ContextUtils

class AnnotatedImageSwitcher(
    private val imageUrls: List<String>,
    private val imageLocalMap: HashMap<Int, Bitmap>,
    private val allAnnotations: List<List<AnnotationItem>>,
    private val annotateTagDrawableCache: DrawableCache,
    private val showHudOnFirst: Boolean,
    private val onAnnotationSelected: (Int, AnnotatedImageView, AnnotationItem) -> Unit
) : RecyclerView.Adapter<AnnotatedImageSwitcher.ViewHolder>() {

    /**
     * Init blocks run in order, so the shared layout params are set on the page before the image
     * view is created and added.
     */
    class ViewHolder(layout: ViewPagerTouchInterceptor) : RecyclerView.ViewHolder(layout) {
        private val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        init {
            layout.layoutParams = layoutParams
        }
        val imageView = AnnotatedImageView(layout.context).apply {
            this.layoutParams = this@ViewHolder.layoutParams
        }
        init {
            layout.addView(imageView)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.imageView.annotateTagDrawableCache = annotateTagDrawableCache
            // imageLocalMap[position] may be null; annotations are applied only once the loaded
            // image is ready.
            holder.imageView.loadImage(imageUrls[position], imageLocalMap[position]) {
                // 处理设置Annotation
                showAnnotation(position, holder)
            }
            // 处理Annotation点击事件
            holder.imageView.setOnAnnotationSelectedListener {
                // Reads the holder's position when the tap happens, not the position captured at
                // bind time.
                onAnnotationSelected(holder.layoutPosition, holder.imageView, it)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showAnnotation(position: Int, holder: ViewHolder) {
        try {
            // Pages past the end of allAnnotations get an empty list. With 3 URLs and 2 lists,
            // page 2 has none.
            if (position < allAnnotations.size) {
                holder.imageView.setAnnotations(allAnnotations[position])
            } else {
                holder.imageView.setAnnotations(listOf())
            }
            // 第一页缓存已加载的图片
            if (showHudOnFirst && position == 0) {
                holder.imageView.imageBitmap?.let {
                    imageLocalMap[0] = it
                }
                // Posted, so the HUD is dismissed later on the view's thread, and any error there
                // is only printed.
                holder.imageView.post {
                    try {
                        XCProgressHUD.dismiss(ContextUtils.getActivity(holder.imageView.context))
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewPagerTouchInterceptor(parent.context))
    }

    override fun getItemCount(): Int = imageUrls.size
}

package cn.cydevex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvalia.image.ImageHandle;
import com.obvalia.image.ImageManager;
import com.obvalia.image.AnnotationMark;

/**
 * An image view that shows an {@link ImageHandle}: the cached bitmap at once, or the handle's
 * default picture while the file downloads, then the loaded one.
 */
public class PictureView extends AppCompatImageView implements ImageHandle.LoadListener {

    private ImageHandle handle;

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(String url) {
        if (TextUtils.isEmpty(url)) {
            setData((ImageHandle) null);
        } else {
            setData(ImageManager.getInstance().getImageHandle(getContext().getApplicationContext(),
                    AnnotationMark.ImageType.kOrdinaryUri, url));
        }
    }

    public void setData(ImageHandle handle) {
        if (this.handle != null) {
            this.handle.removeListener(this);
        }
        this.handle = handle;
        if (handle == null) {
            setImageDrawable(null);
            return;
        }
        Bitmap bitmap = handle.loadBitmap();
        if (bitmap != null) {
            setImageBitmap(bitmap);
            return;
        }
        setImageBitmap(handle.getDefaultBitmap());
        if (handle.hasSource()) {
            handle.addListener(this);
            handle.download(getContext().getApplicationContext(), false);
        }
    }

    public ImageHandle getData() {
        return handle;
    }

    @Override
    public void onLoadComplete(ImageHandle ann, boolean success, int statusCode, String msg) {
        ann.removeListener(this);
        if (success && ann == handle) {
            Bitmap bitmap = ann.loadBitmap();
            if (bitmap != null) {
                post(() -> {
                    if (ann == handle) {
                        setImageBitmap(bitmap);
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handle != null) {
            handle.removeListener(this);
        }
    }
}

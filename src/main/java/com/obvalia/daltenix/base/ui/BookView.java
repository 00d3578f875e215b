/*
 * Shows a book cover with rounded corners, up to two badge icons and an overlay image that can
 * take a click listener, all sized from a single width. onMeasure takes that width from setWidth
 * when it is positive, otherwise from the measure spec. From the width it derives the corner
 * radius, the padding and a height about 213/181 of the width, then measures itself and its
 * children exactly at that size. Badges come from a BookHintConfig and are applied later on the UI
 * thread via post. ButterKnife binds the four child views through BookView_ViewBinding during
 * init.
 */
package com.obvalia.daltenix.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.widget.CornerImageView;

import app.image.ImageService;
import app.modules.daltenix.R;
import app.daltenix.model.DalteNixInfo;
import app.service.feature.ChannelConfigService;

public class BookView extends ConstraintLayout {
    @BindView(R.id.img_cover)
    BookCornerImageView imgCover;

    @BindView(R.id.img_vip)
    CornerImageView img_vip;

    @BindView(R.id.img_read)
    CornerImageView img_read;

    @BindView(R.id.img_mask)
    ImageView imgMask;

    /**
     * Explicit width from setWidth. Zero means the width from the measure spec is used.
     */
    private int width;
    private BookHintConfig hintConfig;
    /**
     * Changes only the top padding, and only from the next measure pass.
     */
    private boolean showLevelText = false;

    public BookView(Context context) {
        super(context);
        init();
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundDrawable(new BitmapDrawable(AppInstanceHolder.instance().imageService().loadResourceBitmap(getContext(), R.drawable.bg_book_shadow)));
        LayoutInflater.from(getContext()).inflate(R.layout.book_view, this, true);
        // Fills the @BindView fields. The inflated layout must contain all four ids, or binding
        // fails.
        ButterKnife.bind(this, this);
    }

    /**
     * Badge flags for one book. With null info all four flags stay false, while showHint stays
     * true.
     */
    public static class BookHintConfig {
        public boolean vip;
        public boolean newBook;
        public boolean recorded;
        public boolean read;


        public boolean showHint = true;

        public BookHintConfig(DalteNixInfo info) {
            if (info == null) {
                return;
            }

            vip = info.isVipBubble();
            newBook = info.isNewBubble();
            recorded = info.isRecordBubble();
            read = info.isReadBubble();
        }

        public BookHintConfig() {
        }
    }

    /**
     * Worked example for width 200: the radius is 200/181*8 = 8.84, truncated to 8. The margin is
     * 200*0.04 = 8, and the strip is 8*7/8 = 7. Both sides get the margin and the bottom always
     * gets the strip. The top gets the strip too, unless level text is shown.
     */
    private void applyCoverSize(int width) {
        if (imgCover != null && width > 0) {
            int duration = ((int) (width * 1.0f / 181 * 8));
            imgCover.setCornerRadii(duration, duration, duration, duration);
            int margin = (int) (width * 0.04);
            int wordStripHeight = (int) (margin * 7.0f / 8.0f);
            if (showLevelText) {
                setPadding(margin, 0, margin, wordStripHeight);
            } else {
                setPadding(margin, wordStripHeight, margin, wordStripHeight);
            }
        }
    }

    /**
     * img_vip is the primary badge slot. vip wins over newBook, but vip shows only when the
     * channel config is enabled. The recorded or read hint, with recorded checked first, goes into
     * img_read when the primary slot is taken; otherwise it takes img_vip with its own icon. This
     * also happens when vip is set but the channel is disabled. When showHint is false, img_read
     * keeps its previous state.
     */
    private void updateHintIcons() {
        // The bound fields are null after unbind. A missing config leaves nothing to apply.
        if (img_read == null || hintConfig == null) {
            return;
        }
        boolean iconUsed = false;
        if (hintConfig.vip) {
            if (ChannelConfigService.getChannelConfig().isEnabled()) {
                img_vip.setImageBitmap(AppInstanceHolder.instance().imageService().loadResourceBitmapLarge(getContext(), R.drawable.picture_book_vip_icon));
                img_vip.setVisibility(VISIBLE);
                iconUsed = true;
            } else {
                img_vip.setVisibility(GONE);
            }
        } else if (hintConfig.newBook) {
            img_vip.setImageBitmap(AppInstanceHolder.instance().imageService().loadResourceBitmapLarge(getContext(), R.drawable.picture_book_new_icon));
            img_vip.setVisibility(VISIBLE);
            iconUsed = true;
        } else {
            img_vip.setVisibility(GONE);
        }

        if (hintConfig.showHint) {
            if (hintConfig.recorded) {
                if (iconUsed) {
                    img_read.setImageBitmap(AppInstanceHolder.instance().imageService().loadResourceBitmapLarge(getContext(), R.drawable.book_record_icon));
                    img_read.setVisibility(VISIBLE);
                } else {
                    img_vip.setVisibility(VISIBLE);
                    img_read.setVisibility(GONE);
                    img_vip.setImageBitmap(AppInstanceHolder.instance().imageService().loadResourceBitmapLarge(getContext(), R.drawable.icon_has_record));
                }
            } else if (hintConfig.read) {
                if (iconUsed) {
                    img_read.setImageBitmap(AppInstanceHolder.instance().imageService().loadResourceBitmapLarge(getContext(), R.drawable.book_read_icon));
                    img_read.setVisibility(VISIBLE);
                } else {
                    img_vip.setVisibility(VISIBLE);
                    img_read.setVisibility(GONE);
                    img_vip.setImageBitmap(AppInstanceHolder.instance().imageService().loadResourceBitmapLarge(getContext(), R.drawable.icon_has_read));
                }
            } else {
                img_read.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // An explicit width overrides the size offered by the parent.
        if (width > 0) {
            w = width;
        }
        if (w > 0) {
            applyCoverSize(w);
            // The height is the width times 1.1767956. For width 200 that is 235.36, truncated to
            // 235.
            int h = computeHeight(w);
            // Children are measured at exactly w by h, and setMeasuredDimension then pins this
            // view to the same size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static int computeHeight(int coverWidth) {
        return (int) (coverWidth * 1.1767956f);
    }

    public void setBookCover(String coverUrl) {
        if (imgCover == null) {
            return;
        }
        ImageService imageService = AppInstanceHolder.instance().imageService();
        // If the loader throws an OutOfMemoryError synchronously, the view falls back to the
        // bundled default cover.
        try {
            imageService.displayPlaceholder(coverUrl, imgCover, R.drawable.book_default_cover);
        } catch (OutOfMemoryError e) {
            AppInstanceHolder.instance().imageService().displayResourceDefault(R.drawable.book_default_cover, imgCover);
        }
    }

    public void setBookCoverBitmap(Bitmap coverBmp) {
        if (imgCover == null) {
            return;
        }
        if (coverBmp == null) {
            // getWidth and getHeight are zero before layout, so the default cover is then
            // requested with zero sizes.
            imgCover.setImageBitmap(AppInstanceHolder.instance().imageService().loadResourceBitmapSized(R.drawable.book_default_cover, getWidth(), getHeight()));
        } else {
            imgCover.setImageBitmap(coverBmp);
        }
    }

    public void setBookHintConfig(BookHintConfig config) {
        this.hintConfig = config;
        // The update is deferred with post, so the config can be set before the view is attached.
        // The runnable reads hintConfig when it runs, so several quick calls all apply the latest
        // config.
        post(new Runnable() {
            @Override
            public void run() {
                updateHintIcons();
            }
        });
    }

    public void setMask(int resource) {
        if (imgMask != null) {
            imgMask.setImageResource(resource);
        }
    }

    public void setShowLevelTextLevel(boolean showText) {
        this.showLevelText = showText;
    }

    /**
     * requestLayout makes onMeasure pick up the new width.
     */
    public void setWidth(int width) {
        this.width = width;
        requestLayout();
    }

    public void setMaskWithListener(int resource, OnClickListener listener) {
        if (imgMask != null) {
            imgMask.setImageResource(resource);
            imgMask.setOnClickListener(listener);
        }
    }
}

/*
 * A single ad cell whose bind call sizes its image to the pixel width and height the caller gives,
 * stores the bound item as the image's tag, and loads the item's background image into it with
 * Glide.
 */
package com.alvevel.phonics.home.v6.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alvevel.phonics.R;
import com.alvevel.phonics.home.v6.model.HomeV7Response;

public class HomeAdHorScrollItemView extends RelativeLayout {

    private ImageView imageView;

    public HomeAdHorScrollItemView(Context context) {
        super(context);
        initView();
    }

    public HomeAdHorScrollItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeAdHorScrollItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.home_v6_ad_ver_item, this);
        imageView = findViewById(R.id.image_view);
    }

    public void bind(final HomeV7Response.PositionItem item, int width, int height) {

        // The inflated layout supplies params, so this reuses them instead of creating new ones.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Setting the params back is what makes the new size take effect, because changing the
        // fields alone does not request a layout.
        imageView.setLayoutParams(layoutParams);

        // The tag lets code that holds only the ImageView get back the PositionItem it shows.
        imageView.setTag(item);

        Glide.with(getContext()).load(item.background).into(imageView);
    }
}

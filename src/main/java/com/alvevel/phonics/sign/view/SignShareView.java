/*
 * Card used to share a sign streak. showShareInfo fills in the streak days, user name, avatar and
 * today's date, and setBgBmp puts a downloaded image behind the card. captureShareImage then reads
 * the card back as a bitmap through the drawing cache. SignInfoView calls these in that order
 * before passing the bitmap on to be shared.
 */
package com.alvevel.phonics.sign.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.phonics.R;
import com.alvevel.phonics.sign.UserSignHelper;
import com.obvalia.utils.DateUtil;

import app.media.ScreenUtils2;
import app.image.ImageServiceImpl;

public class SignShareView extends RelativeLayout {
    private ConstraintLayout shareContainer;
    private TextView dateText;
    private ImageView avatarView;
    private TextView nameText;
    private TextView daysText;
    private boolean isPad;

    public SignShareView(Context context) {
        super(context);
        init();
    }

    private void init() {
        isPad = ScreenUtils2.isPad(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.sign_share_layout, this);
        shareContainer = findViewById(R.id.shareContainer);
        dateText = findViewById(R.id.dateText);
        avatarView = findViewById(R.id.avatarView);
        nameText = findViewById(R.id.nameText);
        daysText = findViewById(R.id.daysText);
    }

    public void showShareInfo(int days) {
        daysText.setText(days + "");
        nameText.setText(UserSignHelper.getInstance().getUserName());
        // The avatar is loaded from UserSignHelper.getUserTitle with a default drawable passed
        // along; loadAvatar below can replace it with another URL.
        ImageServiceImpl.getInstance().displayScaled(UserSignHelper.getInstance().getUserTitle(), avatarView, R.drawable.maio_default_icon);
        dateText.setText(DateUtil.formatDate(System.currentTimeMillis()) + "记录");
    }

    public void loadAvatar(String url) {
        ImageServiceImpl.getInstance().displayScaled(url, avatarView, R.drawable.maio_default_icon);
    }

    public Bitmap captureShareImage() {
        // Only shareContainer is captured, so content outside it stays out of the image; the
        // returned bitmap is the cache built just before.
        shareContainer.buildDrawingCache();
        return shareContainer.getDrawingCache();
    }

    public void setBgBmp(Bitmap bmp) {
        // The image is wrapped as the container's background, so it is stretched to the
        // container's bounds.
        shareContainer.setBackground(new BitmapDrawable(bmp));
    }

    public SignShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

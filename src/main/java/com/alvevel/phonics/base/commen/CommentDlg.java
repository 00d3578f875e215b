/*
 * Shows an image dialog inside an activity's root view, built from a CommentInfo. The static show
 * loads the cover bitmap through the app image loader, and also the extra bitmap when one is
 * given. It then calls showDialog, which finds or inflates the dialog in the root view and calls
 * setPicWidth and setContent. setContent stores its inputs, sets the image, binds a click that
 * reports, opens the link and dismisses, and lays out the texts for two known types. Both
 * dismissals and image clicks are reported through GuideCardStats with the current type.
 */
package com.alvevel.phonics.base.commen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.track.auto.click.aspect.AutoClickAspect;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.image.ImageLoader;
import cn.cydevex.ui.TextViewUtil;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.util.Locale;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.ui.widget.BaseDialog;
import com.obvalia.router.ClickRouter;

public class CommentDlg extends BaseDialog {

    /**
     * bgBitmap, linkUrl, extraBitmap, type and guideCard keep the last arguments of setContent, so
     * show(Activity) can replay them.
     */
    private Bitmap bgBitmap;
    private String linkUrl;


    @BindView(R.id.img_bg)
    ImageView imgBg;

    @BindView(R.id.tv_desc)
    TextView tv_desc;

    @BindView(R.id.tv_title)
    TextView tv_title;

    private int picHeight;

    private CommentInfo guideCard;

    private MediaPlayer mediaPlayer;
    /**
     * Starts empty, so a freshly inflated dialog gets its content on the first showDialog call
     * unless the requested type is also empty.
     */
    private String type = "";
    private Bitmap extraBitmap;

    public CommentDlg(@NonNull Context context) {
        super(context);
    }

    public CommentDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when the activity is dead or the cover url is empty. The dialog is also not
     * shown when the cover load fails, or when an extra url is set and that second load fails. The
     * callbacks use the parent activity when the activity is embedded in one.
     */
    public static void show(Activity activity, CommentInfo commentInfo) {
        if (BaseActivity.isActivityDead(activity)) {
            return;
        }

        final Activity dialogActivity;
        if (activity.getParent() != null) {
            dialogActivity = activity.getParent();
        } else {
            dialogActivity = activity;
        }
        String imgUrl = commentInfo.getCover();
        String url = commentInfo.getLinkUrl();
        String extra = commentInfo.getExtraUrl();
        String type = commentInfo.getType();
        if (!TextUtils.isEmpty(imgUrl)) {
            AppServices.getImageLoader().loadImage(imgUrl, new ImageLoader.LoadListener() {
                @Override
                public void onLoadComplete(boolean success, Bitmap bitmap, String loadedUrl) {
                    if (success && bitmap != null) {
                        if (TextUtils.isEmpty(extra)){
                            showDialog(dialogActivity,bitmap,url,null,type,commentInfo);
                        }else {
                            // the second picture is loaded only when an extra url is given
                            AppServices.getImageLoader().loadImage(extra, new ImageLoader.LoadListener() {
                                @Override
                                public void onLoadComplete(boolean extraSuccess, Bitmap extraBitmap, String extraLoadedUrl) {
                                    if (extraSuccess && extraBitmap != null) {
                                        showDialog(dialogActivity,bitmap,url,extraBitmap,type,commentInfo);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the activity again because the image loads finish asynchronously, and the activity
     * may have died meanwhile.
     */
    private static void showDialog(Activity activity, Bitmap bitmap, String url, Bitmap extra, String type, CommentInfo commentInfo) {
        if (BaseActivity.isActivityDead(activity)) {
            return;
        }

        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        ViewGroup viewGroup = ViewUtil.getRootView(activity);
        if (viewGroup == null) {
            return;
        }
        // An existing dialog with this id is reused. Otherwise one is inflated without attaching
        // it and then added to the root view.
        CommentDlg commentDlg = viewGroup.findViewById(R.id.dlg_commen);
        if ( commentDlg == null) {
            commentDlg = (CommentDlg) LayoutInflater.from(activity)
                    .inflate(R.layout.common_dlg, viewGroup, false);
            viewGroup.addView(commentDlg);
        } else {
            CommentDlg dlg = viewGroup.findViewById(R.id.dlg_commen);
            if (dlg.isShowing()) {
                dlg.hide();
                viewGroup.addView(dlg);
            }
        }

        // Size, content and touch behaviour are only set when the requested type differs from the
        // one the dialog already holds. A second request with the same type keeps the earlier
        // bitmap and texts.
        if (!commentDlg.type.equals(type)){
            commentDlg.setPicWidth(bitmap);
            commentDlg.setContent(bitmap, url,extra, type, commentInfo);
            commentDlg.setDimissOnTouch(false);
            if (commentDlg.mediaPlayer != null){
                commentDlg.mediaPlayer.release();
            }

        }
    }

    /**
     * Sets the image height to keep the bitmap's aspect ratio. picHeight is the params field O
     * scaled by the screen width value, and the height is picHeight * bitmap height / bitmap width
     * in integer math. For example, picHeight 600 and a 1000 x 500 bitmap give 600 * 500 / 1000 =
     * 300.
     */
    private void setPicWidth(Bitmap bitmap) {
        float appScale = Locale.getScreenWidth(getContext());
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgBg.getLayoutParams();
        picHeight = (int) (layoutParams.O * appScale);
        imgBg.getLayoutParams().height = picHeight * bitmap.getHeight() / bitmap.getWidth();
    }

    @Override
    public void show(Activity activity) {
        showDialog(activity, bgBitmap,linkUrl,extraBitmap, type, guideCard);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // On devices that Locale does not report as phones, O is divided by 2.3 once at inflation,
        // before setPicWidth reads it.
        if (!Locale.isPhone(getContext())) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgBg.getLayoutParams();
            params.O /= 2.3f;
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Each dismissal reports act 1 with the current type, including the dismissal that follows
        // an image click.
        GuideCardStats.reportClick(type, 1);
    }

    public void setContent(Bitmap bitmap, String url,Bitmap extra, String type, CommentInfo commentInfo) {
        // The fields are stored before the activity check, so show(Activity) keeps them even when
        // the view update is skipped.
        bgBitmap = bitmap;
        linkUrl = url;
        extraBitmap = extra;
        this.type = type;
        this.guideCard = commentInfo;
        Activity activity = ViewUtil.getActivity(this);
        if (BaseActivity.isActivityDead(activity)) {
            return;
        }

        imgBg.setImageBitmap(bitmap);

        // Each call replaces the listener, which captures this call's url rather than the stored
        // linkUrl.
        imgBg.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickAspect.onClick(v);
                // Reads type from the dialog at click time and reports act 2. It then opens url
                // only when the url is non-empty and the activity is alive, and it dismisses in
                // every case.
                GuideCardStats.reportClick(CommentDlg.this.type, 2);

                Activity activity = ViewUtil.getActivity(CommentDlg.this);
                if (!TextUtils.isEmpty(url) && !BaseActivity.isActivityDead(activity)) {
                    ClickRouter.getInstance().open(activity, url);
                }
                dismiss(false);
            }
        });

        // Only these two types change the text views; any other type keeps the visibility and
        // styling left by the layout or a previous call. This type hides tv_title and shows the
        // info's title in tv_desc as a centred single line at size 18.
        if ("child_folk_course_remind".equals(this.type)){
            tv_title.setVisibility(View.GONE);
            tv_desc.setVisibility(View.VISIBLE);
            TextViewUtil.setText( tv_desc,commentInfo.getTitle());
            ConstraintLayout.LayoutParams params = ( ConstraintLayout.LayoutParams) tv_desc.getLayoutParams();
            params.A =0.76f;
            tv_desc.setTextSize(18);
            tv_desc.setGravity(Gravity.CENTER);
            tv_desc.setSingleLine();
        }else if ("child_folk_course_remind_in_advance".equals(this.type)){
            tv_title.setVisibility(View.VISIBLE);
            TextViewUtil.setText(tv_title,commentInfo.getTitle());
            tv_desc.setVisibility(View.VISIBLE);
            TextViewUtil.setText(tv_desc,commentInfo.getDesc());
            ConstraintLayout.LayoutParams params = ( ConstraintLayout.LayoutParams) tv_desc.getLayoutParams();
            params.A =0.74f;
            tv_desc.setTextSize(14);
            tv_desc.setGravity(Gravity.LEFT);
            tv_desc.setMaxLines(2);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null){
            mediaPlayer.release();
        }
    }
}

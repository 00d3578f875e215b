/*
 * Shows one study node as an image with a title and an optional score badge, and can draw an
 * endlessly pulsing oval beneath the image. ButterKnife fills the four view fields once inflation
 * finishes. After that, the parent group calls bindNode during its measure pass to size and fill
 * the views. The group's highlightNode drives clearPulse, the two style setters and startPulse.
 * The pulse view and its animator are the only state this view creates itself, and either
 * clearPulse or detaching from the window stops the animation.
 */
package com.obvalia.daltenix.perusal.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvevel.business.app.AppInstanceHolder;

import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.study.StudyNode;

public class PerusalNodeView extends ConstraintLayout {

    /**
     * Non-null only while a pulse runs. Its two child animators repeat forever, so it never ends
     * on its own and has to be cancelled.
     */
    private AnimatorSet pulseAnimator;
    private TextView pulseView;

    public PerusalNodeView(Context context) {
        super(context);
        init();
    }

    public PerusalNodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerusalNodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void startPulse() {
        // Clearing first keeps at most one pulse view and one animator alive when this is called
        // repeatedly.
        clearPulse();
        pulseView = new TextView(getContext());
        pulseView.setBackgroundResource(DrawableIds.perusal_node_oval_bg);
        // Zero width and height, with all four edges tied to the node image, make the oval take
        // the image's bounds. Index 0 in addView puts it first in drawing order, so it is drawn
        // under the image.
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(0, 0);
        params.leftToLeft = ResourceIds.img_node;
        params.rightToRight = ResourceIds.img_node;
        params.topToTop = ResourceIds.img_node;
        params.bottomToBottom = ResourceIds.img_node;
        addView(pulseView, 0, params);

        pulseAnimator = new AnimatorSet();
        // The interpolator set on the AnimatorSet applies to both child animators, so the scale
        // changes at a steady rate. Each 2000 ms cycle goes from the start factor up to full size
        // and back.
        pulseAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator scalePlusX = ObjectAnimator.ofFloat(pulseView,
                "scaleX", 0.7692308f, 1.0f, 0.7692308f);
        scalePlusX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scalePlusY = ObjectAnimator.ofFloat(pulseView,
                "scaleY", 0.7692308f, 1.0f, 0.7692308f);
        scalePlusY.setRepeatCount(ValueAnimator.INFINITE);
        scalePlusX.setDuration(2000);
        scalePlusY.setDuration(2000);
        pulseAnimator.playTogether(scalePlusX, scalePlusY);
        pulseAnimator.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation when the view leaves the window; the pulse view itself stays
        // a child until clearPulse removes it.
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills textScore, textTitle, imgNode and imgScore. Until this runs they are null, which
        // bindNode checks through imgScore.
        ButterKnife.bind(this);
    }

    public void clearPulse() {
        if (pulseView != null) {
            removeView(pulseView);
            pulseView = null;
        }

        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @BindView(ResourceIds.text_score)
    TextView textScore;
    @BindView(ResourceIds.text_title)
    TextView textTitle;
    @BindView(ResourceIds.img_node)
    ImageView imgNode;
    @BindView(ResourceIds.img_score)
    ImageView imgScore;

    public void bindNode(final StudyNode node, final PerusalNodeViewGroup.NodeSizes sizes, PerusalNodeViewGroup.StyleConfig styleConfig, boolean highlight) {
        // scoreTextSize is zero when NodeSizes has not computed sizes yet, or when the width is
        // under 29 px (width × 10 / 290 truncates to 0), so nothing is bound then.
        if (sizes.scoreTextSize == 0) {
            // 暂时使用最后的值作为判断是否修改的依据
            return;
        }

        if (imgScore == null) {
            return;
        }

        // Worked example: nodeSize 83 gives padding 12. Highlighted, 12 − 83 × 0.05 = 7.85
        // truncates to 7, so the highlighted image is drawn larger inside the same box.
        int padding = (int) (sizes.nodeSize * 0.15f);
        // 根据高亮调整点
        ViewGroup.LayoutParams nodeParams = imgNode.getLayoutParams();
        // Layout params are changed in place without requestLayout. This works because the group
        // calls bindNode inside onMeasure just before it measures this child.
        nodeParams.width = sizes.nodeSize;
        nodeParams.height = sizes.nodeSize;
        if (highlight) {
            int highlightPadding = (int) (padding - (nodeParams.height * 0.05));
            imgNode.setPadding(highlightPadding, highlightPadding, highlightPadding, highlightPadding);
        } else {
            imgNode.setPadding(padding, padding, padding, padding);
        }

        ViewGroup.MarginLayoutParams scoreParams = (ConstraintLayout.LayoutParams) imgScore.getLayoutParams();
        scoreParams.width = sizes.scoreWidth;
        scoreParams.height = sizes.scoreHeight;
        textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes.scoreTextSize);
        textScore.getLayoutParams().width = sizes.scoreViewSize;
        textScore.getLayoutParams().height = sizes.scoreViewSize;

        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes.titleTextSize);
        textTitle.setTextColor(styleConfig.textColor);
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) textTitle.getLayoutParams();
        // Subtracting the padding pulls the title up over the image's empty padding band, e.g. 3 −
        // 12 = −9 px at width 375 with four or more nodes.
        titleParams.topMargin = sizes.titleMarginTop - padding;


        String pic = node.getNodePicNew();
        AppInstanceHolder.instance().getImageLoader().displayImage(pic, imgNode);
        textTitle.setText(node.getDesc());
        // Score image and text are set only for a completed node with a positive score, and only
        // when the style allows scores; otherwise they keep the inflated layout's content.
        if (node.getScore() > 0 && node.isCompleted() && styleConfig.showScore) {
            imgScore.setImageBitmap(AppInstanceHolder.instance().getImageLoader().loadResourceBitmap(getContext(),
                    DrawableIds.perusal_score_icon));
            textScore.setText(String.valueOf(node.getScore()));
        }
    }

    public void setUnselectedStyle() {
        // bindNode also sets the title color from the style config, so whichever of these and
        // bindNode runs last decides the color; the typeface is set only here.
        textTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textTitle.setTextColor(Color.parseColor("#b3ffffff"));
    }

    public void setSelectedStyle() {
        textTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textTitle.setTextColor(Color.parseColor("#ffffffff"));
    }
}

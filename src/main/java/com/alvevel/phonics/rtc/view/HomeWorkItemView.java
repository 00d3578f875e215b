/*
 * Builds one homework row in a swipeable layout and reports its three clicks to an
 * ItemEventListener. The more button, the close button and the row body each forward to one
 * listener method. setInfo fills the row from a HomeWorkInfo. Its finished flag picks the status
 * icon, whether the row can be swiped, and whether the pending icon or the formatted take time is
 * shown. The subject color for the tint strip is looked up through HomeworkReporter.
 */
package com.alvevel.phonics.rtc.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.util.TimeFormatter;
import com.alvevel.business.widget.swipemenu.SwipeMenuLayout;
import com.alvevel.phonics.rtc.R;
import com.alvevel.phonics.rtc.bridge.HomeworkReporter;
import com.alvevel.phonics.rtc.model.HomeWorkInfo;

import app.media.ScreenUtils2;

import lib.resource.asset.core.preload.AssetLoader;

public class HomeWorkItemView extends RelativeLayout {

    private SwipeMenuLayout swipeLayout;

    private ImageView statusIcon;

    private TextView subjectText;

    private ImageView pendingIcon;

    private ImageView moreButton;

    private ConstraintLayout itemLayout;

    private TextView timeText;

    /**
     * Gets the click callbacks. While it is null, clicks are still recorded but go nowhere else.
     */
    private ItemEventListener eventListener;

    private TimeFormatter timeFormatter;

    private View tintView;

    private ImageView closeButton;

    public HomeWorkItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this, so the layout is inflated and its views bound however the view
     * is created. The AssetLoader and ScreenUtils2 setup runs before inflation.
     */
    private void initViews() {
        AssetLoader.init(getContext());
        ScreenUtils2.init(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.tcp_item_homework, this);
        swipeLayout = findViewById(R.id.swipeMenuLayout);
        statusIcon = findViewById(R.id.ivLeftStatus);
        subjectText = findViewById(R.id.tvTitle);
        pendingIcon = findViewById(R.id.ivRight);
        moreButton = findViewById(R.id.ivMore);
        itemLayout = findViewById(R.id.constraintLayoutItem);
        timeText = findViewById(R.id.tvTime);
        timeFormatter = new TimeFormatter();
        tintView = findViewById(R.id.viewTint);
        closeButton = findViewById(R.id.ivClose);
        // Each handler records the click with AutoClickHelper first, then forwards it only if a
        // listener has been set.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.record(view);
                if (eventListener != null) {
                    eventListener.onMoreClick();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.record(view);
                if (eventListener != null) {
                    eventListener.onCloseClick();
                }
            }
        });
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.record(view);
                if (eventListener != null) {
                    eventListener.onItemClick();
                }
            }
        });
    }

    public void setEventListener(ItemEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Finished items lose swiping and show their take time. Unfinished items can be swiped and
     * show the pending icon instead of a time.
     */
    public void setInfo(HomeWorkInfo info) {
        swipeLayout.setSwipeEnable(!info.isIs_finish());
        statusIcon.setImageResource(info.isIs_finish()
                ? R.drawable.home_work_icon_finished
                : R.drawable.home_work_icon_un_finished);
        // Joins the subject text and the name with a spaced dot separator, so "Math" and "Unit 2"
        // show as "Math   ·  Unit 2".
        subjectText.setText(info.getSubject_text() + "   ·  " + info.getName());
        if (info.isIs_finish()) {
            pendingIcon.setVisibility(GONE);
            timeText.setVisibility(VISIBLE);
            // take_time is multiplied by 1000 before formatting, so it is read as seconds: a value
            // of 75 is formatted as 75000 ms.
            timeText.setText(timeFormatter.format(info.getTake_time() * 1000L, false));
        } else {
            pendingIcon.setVisibility(VISIBLE);
            timeText.setVisibility(GONE);
        }
        // The tint comes from the color string HomeworkReporter holds for this subject.
        // Color.parseColor throws IllegalArgumentException if that string is not a valid color.
        tintView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(
                HomeworkReporter.getInstance().getSubject(info.getSubject()).getColor())));
    }

    /**
     * Used when the view is inflated from XML.
     */
    public HomeWorkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeWorkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Click callbacks for the more button, the close button and the row body, in that order.
     */
    public interface ItemEventListener {
        void onMoreClick();
        void onCloseClick();
        void onItemClick();
    }
}

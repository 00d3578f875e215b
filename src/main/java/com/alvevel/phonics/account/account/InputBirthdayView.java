/*
 * Read-only birthday field that opens a date picker instead of a keyboard and keeps the chosen
 * date as epoch milliseconds. initView sets the stored time to now, blocks typing and opens the
 * picker whenever the text box gains focus. showDatePicker seeds the picker with the stored time
 * and passes this view to it. j stores a date's millis and writes it into the field, formatted by
 * DateUtil with "-" separators; getBirthTimeMills returns that stored value.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.github.jjobes.slidedatetimepicker.f_2;
import com.github.jjobes.slidedatetimepicker.g_2;
import com.obvalia.utils.DateUtil;

import base.common.ui.ActivityUtils;

import java.util.Date;

/**
 * 输入生日
 */

public class InputBirthdayView extends InputView implements f_2 {
    public long getBirthTimeMills() {
        return birthTimeMills;
    }

    /**
     * Zero until initView sets it to the current time, and changed afterwards only by j.
     */
    private long birthTimeMills;


    public void onClearInput() {

    }

    public InputBirthdayView(Context context) {
        super(context);
    }

    public InputBirthdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputBirthdayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void j(Date date, String format) {
        birthTimeMills = date.getTime();
        // The text is derived from the stored millis, so the shown date and getBirthTimeMills stay
        // in step.
        inputEdit.setText(DateUtil.formatDate(birthTimeMills, "-"));
    }

    @Override
    public void initView() {
        super.initView();
        birthTimeMills = System.currentTimeMillis();
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(R.drawable.icon);
        // TYPE_NULL keeps the soft keyboard from opening, so typing cannot change the text.
        inputEdit.setInputType(InputType.TYPE_NULL);
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus opens the picker; losing focus does nothing.
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
    }

    /**
     * The picker is shown inside a FragmentActivity (it needs the support FragmentManager), as the
     * registration screen is. Anywhere else this does nothing.
     */
    public void showDatePicker() {
        Activity activity = ActivityUtils.findActivity(this);

        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            g_2.b builder = new g_2.b(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "YY-MM-DD");
            builder.d(this);
            builder.c(new Date(birthTimeMills));
            builder.e(new Date());
            builder.b(getResources().getColor(R.color.main_green));

            g_2 datePickerDialog = builder.a();
            datePickerDialog.q();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this view instead of its children, so inputEdit
        // never receives touches directly.
        return true;
    }

}

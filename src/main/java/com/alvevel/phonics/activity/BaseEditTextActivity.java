/*
 * Single text-input screen built on BaseActivity with the shared activity_edit_text layout.
 * Subclasses supply leftTitle, hintText and buttonText before setupViews runs and initialise the
 * field in initInputState. Tapping the next button passes the current text to onInputSubmitted.
 */
package com.alvevel.phonics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.util.Locale;

import cn.track.click.aspect.view.ClickTracker;

import com.alvevel.phonics.R;

abstract public class BaseEditTextActivity extends BaseActivity implements View.OnClickListener {

    protected String leftTitle;
    protected String buttonText;
    protected String hintText;
    protected TextView descView;
    protected EditText inputEdit;
    private String descText;
    private Button nextButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected void findViews() {
        inputEdit = (EditText) findViewById(R.id.etInput);
        descView = (TextView) findViewById(R.id.tvDesc);
        nextButton = (Button) findViewById(R.id.bnNext);

    }

    @Override
    protected void setupViews() {
        // Needs a navBar in the layout; the strings may be null if a subclass has not set them
        // yet.
        navBar.setLeftText(leftTitle);
        inputEdit.setHint(hintText);
        descView.setText(descText);
        nextButton.setText(buttonText);

        // Runs before the cursor is placed, so any text it puts in the field gets the cursor at
        // its end.
        initInputState();

        inputEdit.setSelection(inputEdit.getText().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity.onCreate has found inputEdit, so the keyboard opens on the ready
        // field.
        Locale.showSoftInput(inputEdit, this);
    }

    @Override
    protected void setListeners() {
        nextButton.setOnClickListener(this);
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        ClickTracker.track(view);
        int id = view.getId();
        if (id == R.id.bnNext) {
            onInputSubmitted(getInputText());
        }
    }

    private String getInputText() {
        return inputEdit.getText().toString();
    }

    protected abstract void onInputSubmitted(String input);

    protected abstract void initInputState();
}

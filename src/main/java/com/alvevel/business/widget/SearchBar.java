/*
 * NavigationBar variant whose middle is an EditText. It inflates its own layout into itself and
 * rebinds the inherited fields to that layout's views. It also adds helpers for text, hint,
 * selection and keyboard. setOnClickListener is redirected to the right icon, and the divider's
 * visibility is driven by setSearchMode, setRightText and applyStyleAttributes.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.ScreenUtils2;
import com.alvevel.phonics.course.DrawableRes2;
import lib.business.res.IdRes2;
import app.ids.LayoutRes2;

public class SearchBar extends NavigationBar {
	private EditText input;
	private View dividerView;

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void inflateLayout(Context context, AttributeSet attrs) {
		// getViews must run before applyStyleAttributes, which dereferences dividerView and
		// rightText.
		LayoutInflater.from(context).inflate(LayoutRes2.view_search_bar, this);
		getViews();
		if (attrs != null) {
			applyStyleAttributes(context, attrs);
		}
	}

	@Override
	void applyStyleAttributes(Context context, AttributeSet attrs) {
		// The attribute values are not read; this runs only when attrs is non-null, as when
		// inflated from XML, and then hides the divider and fake-bolds the right text.
		dividerView.setVisibility(View.GONE);
		rightText.getPaint().setFakeBoldText(true);
	}

	public void addTextWatcher(TextWatcher watcher) {
		if (watcher != null) {
			input.addTextChangedListener(watcher);
		}
	}

	public void clearText() {
		input.setText("");
	}

	/**
	 * Both modes show the divider; search mode hides the right icon and puts a search icon at the
	 * input's left, and the other mode restores the icon and clears the input's drawables with 0s.
	 */
	public void setSearchMode(boolean isSearchMode) {
		if (isSearchMode) {
			findViewById(IdRes2.ivRight).setVisibility(View.GONE);
			dividerView.setVisibility(View.VISIBLE);
			input.setCompoundDrawablesWithIntrinsicBounds(DrawableRes2.business_icon_search_white, 0, 0, 0);
		} else {
			findViewById(IdRes2.ivRight).setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			input.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public ImageView getBackButton() {
		return backImage;
	}

	public EditText getEtInput() {
		return input;
	}

	public String getText() {
		return input.getText().toString();
	}

	@Override
	void getViews() {
		contentView = findViewById(IdRes2.vgContent);
		backImage = findViewById(IdRes2.ivBack);
		rightContainer = findViewById(IdRes2.vgRight);
		input = findViewById(IdRes2.etInput);
		dividerView = findViewById(IdRes2.dividerExtend);
		rightText = findViewById(IdRes2.tvRight);
	}

	public void showKeyboard(Context context) {
		ScreenUtils2.showSoftInput(input, context);
	}

	public void setBgColor(int color) {
		contentView.setBackgroundColor(color);
	}

	/**
	 * Null or empty clears any previous hint to "".
	 */
	public void setHint(String hint) {
		if (TextUtils.isEmpty(hint)) {
			input.setHint("");
		} else {
			input.setHint(hint);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		findViewById(IdRes2.ivRight).setOnClickListener(onClickListener);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		input.setOnEditorActionListener(listener);
	}

	@Override
	public void setRightImageResource(int resId) {
		// 0 hides the icon; any other id is set and shown.
		if (resId == 0) {
			findViewById(IdRes2.ivRight).setVisibility(View.GONE);
		} else {
			ImageView view = findViewById(IdRes2.ivRight);
			view.setImageResource(resId);
			findViewById(IdRes2.ivRight).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setRightText(String text) {
		// The divider shows only when there is no right text and hides as soon as text is set.
		if (TextUtils.isEmpty(text)) {
			rightText.setText("");
			dividerView.setVisibility(View.VISIBLE);
		} else {
			rightText.setText(text);
			dividerView.setVisibility(View.GONE);
		}
	}

	/**
	 * position must lie between 0 and the current text length, or EditText throws
	 * IndexOutOfBoundsException.
	 */
	public void setSelection(int position) {
		input.setSelection(position);
	}

	public void setText(String key) {
		input.setText(key);
	}
}

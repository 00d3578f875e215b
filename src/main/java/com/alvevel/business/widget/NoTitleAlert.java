/*
 * Shows a confirm/cancel message as an overlay view added straight into an activity's decor view
 * instead of a separate dialog window. show reuses an alert already found in the decor under the
 * viewNoTitleAlert id, or inflates and adds one, then replaces its message and listener.
 * onFinishInflate must have run first, because setText and onTouchEvent use the views it caches.
 * Confirm, cancel, a touch outside the frame and dismissExisting each remove the view from its
 * parent and report a ClickResult to the listener.
 */
package com.alvevel.business.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import lib.business.res.IdRes2;
import app.ids.LayoutRes2;

public class NoTitleAlert extends FrameLayout implements View.OnClickListener {
	public enum ClickResult
	{
		kConfirm,
		kClose,
		kCancel,
	}
	public interface ResultListener {
		void onResult(ClickResult res);
	}
	private boolean cancelable = true;
	private ResultListener listener;
	private View dlgFrame;
	private TextView messageText;
	public NoTitleAlert(Context context) {
		this(context, null);
	}

	public NoTitleAlert(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public NoTitleAlert(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Detaches only while VISIBLE, so an alert hidden by other code stays attached; if it is
	 * already detached this does nothing.
	 */
	private void dismiss() {
		if (getVisibility() == View.VISIBLE) {
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(this);
			}
		}
	}

	/**
	 * Searches the given activity's own decor, without the parent redirect that show applies.
	 * Returns true whenever an alert is found and reports kClose, even if dismiss left a
	 * non-visible alert attached.
	 */
	public static boolean dismissExisting(Activity activity) {
		FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
		NoTitleAlert dlg = decor.findViewById(IdRes2.viewNoTitleAlert);
		if (dlg != null) {
			dlg.dismiss();
			if (dlg.listener != null) {
				dlg.listener.onResult(ClickResult.kClose);
			}
			return true;
		} else {
			return false;
		}
	}
	public static NoTitleAlert show(Activity activity, String message, ResultListener listener) {
		if (activity == null) {
			return null;
		}
		// For an activity embedded in a parent activity, the overlay goes on the parent's decor.
		if (activity.getParent() != null) {
			activity = activity.getParent();
		}
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		if (decor == null) {
			return null;
		}
		NoTitleAlert noTitleAlert = decor.findViewById(IdRes2.viewNoTitleAlert);
		if (noTitleAlert == null) {
			// Passing decor as root with attachToRoot false lets the layout's params be built for
			// a FrameLayout; the cast requires the layout's root element to be this class.
			noTitleAlert = (NoTitleAlert) LayoutInflater.from(activity).inflate(LayoutRes2.dlg_no_title, decor, false);
			decor.addView(noTitleAlert);
		}
		// On reuse the previous listener is replaced without a callback, so only the latest caller
		// hears the result.
		noTitleAlert.setText(message);
		noTitleAlert.setOnNoTitleAlert(listener);
		return noTitleAlert;
	}

	private void setOnNoTitleAlert(ResultListener listener) {
		this.listener = listener;
	}
	private void setText(String message) {
		messageText.setText(message);
	}

	@Override
	@AutoClick
	public void onClick(View v) {
		AutoClickHelper.trackClick(v);
		// Clicks from views other than the two buttons are ignored.
		int id = v.getId();
		if (IdRes2.bnConfirm == id) {
			dismiss();
			if (null != listener) {
				listener.onResult(ClickResult.kConfirm);
			}
		} else if (IdRes2.bnCancel == id) {
			dismiss();
			if (null != listener) {
				listener.onResult(ClickResult.kCancel);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every id looked up here must exist in the inflated layout, or the next line or a later
		// touch throws.
		this.dlgFrame = this.findViewById(IdRes2.alertDlgFrame);
		this.messageText = (TextView)this.findViewById(IdRes2.textMessage);
		this.findViewById(IdRes2.bnConfirm).setOnClickListener(this);
		this.findViewById(IdRes2.bnCancel).setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so every touch is consumed and views under the overlay get none.
		// Only ACTION_DOWN is checked: with the frame spanning x 100 to 500, a press at raw x 50
		// falls outside, so when cancelable is set the alert closes with kClose.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			Rect r = new Rect();
			int x = (int)event.getRawX();
			int y = (int)event.getRawY();
			dlgFrame.getGlobalVisibleRect(r);
			if (!r.contains(x, y) && cancelable) {
				dismiss();
				if (null != listener) {
					listener.onResult(ClickResult.kClose);
				}
			}
		}
		return true;
	}
}

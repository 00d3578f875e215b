/*
 * Inflates the single-text row used for time headers and tips, tags it with this holder for reuse,
 * and caches its TextView, which setText then fills.
 */
package com.alvevel.phonics.im.message.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevel.phonics.R;

class TipHolder {

    public TipHolder(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_chat_tip, null);
        rootView.setTag(this);
        findViews();
    }

    /**
     * Must run after rootView is inflated, since it searches inside it.
     */
    private void findViews() {
        textView = (TextView) rootView.findViewById(R.id.tv_text);
    }

    public View getView() {
        return rootView;
    }

    public void setText(final String text) {
        textView.setText(text);
    }

    private final View rootView;
    private TextView textView;
}

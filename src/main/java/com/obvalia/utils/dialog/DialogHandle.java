package com.obvalia.utils.dialog;

import android.content.Context;
import android.view.View;

/**
 * A dialog as its callers hold it: something they can dismiss, with the listeners it reports to.
 */
public interface DialogHandle {
    void dismiss();

    Context getContext();

    interface OnViewCreatedListener {
        /**
         * @param layoutRes the layout the dialog inflated, 0 for a custom view
         */
        void onViewCreated(DialogHandle dialog, View view, int layoutRes);
    }

    interface OnShowListener {
        void onShow(DialogHandle dialog);
    }

    interface OnDismissListener {
        void onDismiss(DialogHandle dialog);
    }

    interface OnButtonClickListener {
        void onClick(DialogHandle dialog);
    }

    interface OnTopImageClickListener {
        void onClick(View view);
    }

    interface OnCloseClickListener {
        void onClick(View view);
    }
}

package com.obvalia.utils.dialog;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * A DialogFragment that keeps its activity only weakly, so a dialog retained across a rotation
 * does not hold the old activity; getHostActivity answers the current one.
 */
public class LeakDialogFragment extends DialogFragment {
    private WeakReference<FragmentActivity> hostRef;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            hostRef = new WeakReference<>((FragmentActivity) context);
        }
    }

    /**
     * The activity showing this dialog, or null once it is gone.
     */
    public FragmentActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null && hostRef != null) {
            activity = hostRef.get();
        }
        return activity;
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise keep a dismiss message that points at this fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}

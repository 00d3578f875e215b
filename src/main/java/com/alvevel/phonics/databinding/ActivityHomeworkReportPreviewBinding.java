/*
 * View binding for a homework report preview layout rooted in a FrameLayout. It holds typed
 * references to an image, a container, title, subtitle and count texts, a plain text view and a
 * ViewPager2. Both inflate overloads end in bind, and callers may also call bind on a root that is
 * already inflated. bind looks up each child by id in a fixed order and throws a
 * NullPointerException naming the first id that is not found, so a binding is only built when all
 * seven views exist.
 */
package com.alvevel.phonics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class ActivityHomeworkReportPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final TextView textView;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView countText;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityHomeworkReportPreviewBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatImageView imageView, @NonNull RelativeLayout container,
            @NonNull AppCompatTextView titleText, @NonNull TextView textView,
            @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView countText,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.container = container;
        this.titleText = titleText;
        this.textView = textView;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeworkReportPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeworkReportPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so parent only supplies layout params, and the view is added
        // here only when asked; inflate(inflater) passes a null parent and false.
        View root = inflater.inflate(2131492965, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeworkReportPreviewBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the id that failed is still known after the break.
        int id;
        // Each lookup stores its id first, and a null result breaks out with that id left in
        // place. For example, if the title lookup returns null, id holds the title's id and the
        // two views found before it are discarded.
        missingId: {
            id = 2131296511;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131297309;
            RelativeLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = 2131297317;
            AppCompatTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297344;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = 2131297383;
            AppCompatTextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131297952;
            AppCompatTextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = 2131298374;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed; the root is cast to FrameLayout, so any
            // other root type throws ClassCastException.
            return new ActivityHomeworkReportPreviewBinding((FrameLayout) rootView, imageView,
                    container, titleText, textView, subtitleText, countText, viewPager);
        }
        // getResourceName turns the numeric id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

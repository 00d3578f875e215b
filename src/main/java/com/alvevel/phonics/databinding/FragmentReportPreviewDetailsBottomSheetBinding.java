/*
 * Binds an inflated layout whose root is a LinearLayoutCompat and exposes its icon, title and
 * first two text views. inflate builds the view tree and hands it to bind, which looks up every
 * required child by ID in a fixed order. The binding is built only when all seven are found, so
 * the exposed fields are non-null on any returned binding. A missing child stops the lookup with a
 * NullPointerException naming that ID.
 */
package com.alvevel.phonics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bun.miitmdid.R;

public final class FragmentReportPreviewDetailsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private FragmentReportPreviewDetailsBottomSheetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView iconImage, @NonNull View line, @NonNull ConstraintLayout content,
      @NonNull AppCompatTextView titleText, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates the fixed layout resource without attaching it, then adds the root to parent itself
   * when attachToParent is true, so parent must be non-null in that case.
   */
  @NonNull
  public static FragmentReportPreviewDetailsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493128, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id always holds the ID being checked, so a break leaves the failing ID for the error message.
   * For example, if second_text is absent, id equals R.id.second_text when the block exits, and
   * the message ends with that ID's resource name.
   */
  @NonNull
  public static FragmentReportPreviewDetailsBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_image;
      AppCompatImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = rootView.findViewById(id);
      if (thirdText == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a LinearLayoutCompat; any other root type throws
      // ClassCastException here.
      return new FragmentReportPreviewDetailsBottomSheetBinding((LinearLayoutCompat) rootView,
          iconImage, line, content, titleText, firstText, secondText, thirdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

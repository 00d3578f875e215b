/*
 * Connects MakePosterActivity to its layout. It finds the poster image, the photo button and the
 * camera surface, and stores them in the activity's fields. Debounced click listeners route the
 * photo button to takePicture and the switch button to switchCamera. unbind reverses all of this.
 */
package com.alvevel.commodity.poster;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class MakePosterActivity_ViewBinding implements Unbinder {
  private MakePosterActivity target;

  /**
   * Kept so unbind can detach the listener after the activity field is cleared.
   */
  private View photoView;

  private View switchView;

  @UiThread
  public MakePosterActivity_ViewBinding(final MakePosterActivity target, View source) {
    this.target = target;

    View view;
    target.imgPoster = Utils.findRequiredViewAsType(source, R.id.img_poster, "field 'imgPoster'", ImageView.class);
    // img_photo is both a field and a click target, so it is looked up once, then cast and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.img_photo, "field 'imgPhoto' and method 'takePicture'");
    target.imgPhoto = Utils.castView(view, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePicture();
      }
    });
    target.surfacePoster = Utils.findRequiredViewAsType(source, R.id.surface_poster, "field 'surfacePoster'", PosterSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.img_switch, "method 'switchCamera'");
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MakePosterActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPoster = null;
    target.imgPhoto = null;
    target.surfacePoster = null;

    photoView.setOnClickListener(null);
    photoView = null;
    switchView.setOnClickListener(null);
    switchView = null;
  }
}

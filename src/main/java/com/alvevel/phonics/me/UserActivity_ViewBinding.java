/*
 * ButterKnife binder for UserActivity: the constructor looks up navigator_bar in the source view
 * and assigns it, failing if it is missing or of another type; unbind clears the field and the
 * target, and later calls do nothing.
 */
package com.alvevel.phonics.me;

import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.business.widget.NavigatorBarV2;

public class UserActivity_ViewBinding<T extends UserActivity> implements Unbinder {
   protected T target;

   @UiThread
   public UserActivity_ViewBinding(T target, View source) {
      this.target = target;
      target.navigatorBar = Utils.findRequiredViewAsType(source, R.id.navigator_bar, "field 'navigatorBar'", NavigatorBarV2.class);
   }

   @Override
   public void unbind() {
      if(this.target == null) {
         return;
      }

      this.target.navigatorBar = null;
      this.target = null;
   }
}

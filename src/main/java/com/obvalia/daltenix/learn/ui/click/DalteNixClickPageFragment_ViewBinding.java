/*
 * Generated view binding: the constructor looks up the fragment's two views and assigns them, and
 * unbind clears them; ButterKnife.bind returns it as the Unbinder.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvalia.daltenix.learn.ui.common.ReadingStaticTextView;

import app.ids.ResourceIds;

public class DalteNixClickPageFragment_ViewBinding
  implements Unbinder
{
  private DalteNixClickPageFragment target;
  
  @UiThread
  public DalteNixClickPageFragment_ViewBinding(DalteNixClickPageFragment paramDalteNixClickPageFragment, View paramView)
  {
    this.target = paramDalteNixClickPageFragment;
    // findRequiredView fails with an error naming the field when the layout lacks the view, or,
    // for tvText, when the view is not a ReadingStaticTextView.
    paramDalteNixClickPageFragment.tvText = ((ReadingStaticTextView)Utils.findRequiredViewAsType(paramView, ResourceIds.tvText, "field 'tvText'", ReadingStaticTextView.class));
    paramDalteNixClickPageFragment.vgText = Utils.findRequiredView(paramView, ResourceIds.vgText, "field 'vgText'");
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    DalteNixClickPageFragment localDalteNixClickPageFragment = this.target;
    if (localDalteNixClickPageFragment != null)
    {
      // Clearing target first makes a second unbind throw IllegalStateException.
      this.target = null;
      localDalteNixClickPageFragment.tvText = null;
      localDalteNixClickPageFragment.vgText = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}

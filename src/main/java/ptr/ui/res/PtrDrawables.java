package ptr.ui.res;

import com.alvevel.phonics.R;

/** Drawables of the pull-to-refresh header (the rotating arrow of the ultra-ptr library). */
public final class PtrDrawables {

    private PtrDrawables() {
    }

    public static final int default_ptr_rotate = R.drawable.ptr_rotate_arrow;
}

/*
 * A guide dialog built on the project's standard dialog base. It overrides the base's getView hook
 * to look up two text views and an image view by id. The views are held only in locals, and their
 * content is not changed here.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.phonics.base.view.NewStandardDlg;

public class BoxOpenedGuideDlg extends NewStandardDlg {

    public BoxOpenedGuideDlg(@NonNull Context context) {
        super(context);
    }

    public BoxOpenedGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxOpenedGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When this hook runs is decided by NewStandardDlg; the lookups need the dialog's layout to be
     * inflated by then.
     */
    @Override
    public void getView() {
        TextView getedText = findViewById(2131297508);
        TextView stepText = findViewById(2131297459);
        ImageView imageView = findViewById(2131296794);
    }
}

/*
 * Shows a QR code bitmap in a view inflated from dlg_qr_pay and added straight to the activity's
 * content group. The view is styled with either a success or a failure title and icon. The static
 * show methods create the dialog, set the bitmap and then apply one style. Closing it posts
 * QR_DISMISS_BY_CLOSE on the default EventDispatcher.
 */
package com.alvevel.phonics.util.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.NewStandardDlg;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.obvalia.utils.EventMessage;

import event.bus.core.EventDispatcher;
import base.common.ui.ActivityUtils;

public class QrPayDlg extends NewStandardDlg {

    public enum DismissReason{
        QR_DISMISS_BY_CLOSE,//关闭弹窗
    }
    /**
     * These three views are assigned by QrPayDlg_ViewBinding and are null before binding and after
     * unbind.
     */
    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    @BindView(R.id.imgQr)
    ImageView imgQr;
    @BindView(R.id.textTitle)
    TextView textTitle;
    /**
     * Resource ids of the applied style, kept alongside the bitmap shown.
     */
    private int titleRes;
    private int iconRes;
    private Bitmap qrBitmap;

    public QrPayDlg(@NonNull Context context) {
        super(context);
    }

    public QrPayDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QrPayDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs the bound views, because it writes the title and the icon bitmap to them immediately.
     */
    private void updateContent(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        textTitle.setText(titleRes);
        imgIcon.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getContext(), iconRes));

    }

    private void setQr(Bitmap qrBitmap) {
        this.imgQr.setImageBitmap(qrBitmap);
        this.qrBitmap = qrBitmap;
    }

    @Override
    protected void onCloseClicked() {
        // The dialog closes before the event is posted, wrapped in an EventMessage.
        this.close(false);
        EventDispatcher.getDefault().post(new EventMessage(DismissReason.QR_DISMISS_BY_CLOSE));
    }

    /**
     * Returns null without showing anything when PhBaseActivity reports the activity as finished
     * or it has no content group. Otherwise it inflates with attachToRoot false and adds the view
     * itself, so the layout root must be a QrPayDlg or the cast fails.
     */
    private static QrPayDlg createDialog(Activity activity, Bitmap qrBitmap) {
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return null;
        }
        ViewGroup group = ActivityUtils.getContentGroup(activity);
        if (null == group) {
            return null;
        }
        QrPayDlg dlg = (QrPayDlg) LayoutInflater.from(activity).inflate(R.layout.dlg_qr_pay, group, false);
        group.addView(dlg);
        dlg.setQr(qrBitmap);
        dlg.setDimissOnTouch(false);
        return dlg;
    }

    public static void showSuccessQr(Activity activity, Bitmap qrBitmap) {
        QrPayDlg dlg = QrPayDlg.createDialog(activity, qrBitmap);
        if (dlg != null) {
            dlg.applySuccessStyle();
        }
    }

    public static void showFailureQr(Activity activity, Bitmap qrBitmap) {
        QrPayDlg dlg = QrPayDlg.createDialog(activity, qrBitmap);
        if (dlg != null) {
            dlg.applyFailureStyle();
        }
    }

    /**
     * The field assignments repeat what updateContent also stores before pushing both values to
     * the views.
     */
    private void applySuccessStyle() {
        this.titleRes = R.string.qr_pay_success;
        this.iconRes = R.mipmap.ic_smy_pay_success_bg;
        this.updateContent(R.string.qr_pay_success, R.mipmap.ic_smy_pay_success_bg);

    }

    private void applyFailureStyle() {
        this.titleRes = R.string.qr_pay_failure;
        this.iconRes = R.mipmap.ic_smy_pay_failure_bg;
        this.updateContent(R.string.qr_pay_failure, R.mipmap.ic_smy_pay_failure_bg);

    }
}

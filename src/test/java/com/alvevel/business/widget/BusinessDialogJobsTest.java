package com.alvevel.business.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.guest.v2.GuestModeDia;
import com.alvevel.business.widget.dialog.PicDialog;
import com.alvevel.business.widget.dialog.WxBindSuccessDlg;
import com.alvevel.business.widget.dialog.model.PicDialogModel;
import com.alvevel.business.widget.standdlg.BaseStandardDlg;
import com.alvevel.phonics.R;
import com.alvevel.phonics.me.view.MeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.RunningApp;

/** The business library's dialogs, shown over the signed-in app's me tab (a FragmentActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessDialogJobsTest extends MeJobs {

    static FragmentActivity show(BaseStandardDlg dialog) throws Exception {
        signIn();
        FragmentActivity host = (FragmentActivity) openMeTab();
        dialog.display(host.getSupportFragmentManager());
        RunningApp.idle(500);
        return host;
    }

    // J037
    @Test
    public void theGuestPromptsIconOpensTheLandingPage() throws Exception {
        GuestModeDia guest = new GuestModeDia();
        FragmentActivity host = show(guest);
        RunningApp.screenshot(guest.getDialog().getWindow().getDecorView(), "J037-guest-prompt");
        tapOpensLandingAndCloses(host, guest, R.id.guest_icon);
    }

    /** Taps the dialog's view: the landing page opens (from the app's current activity) and the dialog closes. */
    static void tapOpensLandingAndCloses(FragmentActivity host, BaseStandardDlg dialog, int view) throws Exception {
        dialog.getDialog().findViewById(view).performClick();
        RunningApp.idle(300);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) opened = shadowOf(host).getNextStartedActivity();
        assertEquals("com.alvevel.phonics.account.landing.LandingActivityPh", opened.getComponent().getClassName());
        assertFalse(dialog.isAdded());
    }

    // J049
    @Test
    public void theWechatBoundNoticeClosesFromItsButton() throws Exception {
        WxBindSuccessDlg notice = new WxBindSuccessDlg();
        FragmentActivity host = show(notice);
        RunningApp.screenshot(notice.getDialog().getWindow().getDecorView(), "J049-wechat-bound");
        assertTrue(notice.getDialog().isShowing());
        notice.getDialog().findViewById(R.id.wx_bind_bottom_button).performClick();
        RunningApp.idle(300);
        assertFalse(notice.isAdded());
    }

    static PicDialog picture(String imageUrl) {
        PicDialogModel model = new PicDialogModel();
        model.imageUrl = imageUrl;
        model.statId = "pic_promo";
        model.jumpUrl = "/account/landing";
        Bundle args = new Bundle();
        args.putSerializable("byDialogModel", model);
        PicDialog dialog = new PicDialog();
        dialog.setArguments(args);
        return dialog;
    }

    // J048
    @Test
    public void thePromotionPictureShowsAndItsTapOpensTheLink() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "promo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(75, 100, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFFFF9900);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PicDialog promo = picture("file://" + file.getAbsolutePath());
        FragmentActivity host = show(promo);
        RunningApp.idle(1000);
        RunningApp.screenshot(promo.getDialog().getWindow().getDecorView(), "J048-promo-picture");
        assertTrue(promo.isAdded());
        tapOpensLandingAndCloses(host, promo, R.id.img_top);
    }

    // J048: a picture that does not load closes the popup instead of showing it empty
    @Test
    public void aPromotionPictureThatFailsToLoadClosesThePopup() throws Exception {
        PicDialog promo = picture("file:///no/such/promo.png");
        show(promo);
        RunningApp.idle(1000);
        assertFalse(promo.isAdded());
    }
}

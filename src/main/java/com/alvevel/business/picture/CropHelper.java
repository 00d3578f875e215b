/*
 * Opens the uCrop screen to crop source into destination at a fixed square ratio, themed with the
 * app's blue. Bottom controls, crop grid and crop frame are hidden, and all gestures are allowed
 * on each of the three tabs. The crop result arrives in the calling activity's result, and
 * getCropOutput reads the output Uri from that Intent.
 */
package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import common.res.R;

public class CropHelper {
    public static Uri getCropOutput(Intent data) {
        return UCrop.getOutput(data);
    }

    public static void startCrop(Activity currentAct, Uri source, Uri destination) {
        // Plain square crop with no circular overlay; a max bitmap size of 0 is passed through
        // unchanged.
        startCropWithOptions(currentAct, source, destination, false, 0);
    }

    public static void startCropWithOptions(Activity currentAct,
                                            Uri source, Uri destination,
                                            boolean circleDimmedLayer, int maxBitmapSize) {
        int blue2022 = currentAct.getResources().getColor(R.color.blue_2022);
        UCrop.Options options = new UCrop.Options();
        options.setCircleDimmedLayer(circleDimmedLayer);
        options.setToolbarColor(blue2022);
        options.setToolbarWidgetColor(0xffffffff);
        options.setStatusBarColor(blue2022);
        options.setActiveControlsWidgetColor(blue2022);
        options.setLogoColor(0xff000000);
        // One value per tab of the crop screen, so every tab accepts scale, rotate and all other
        // gestures.
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setMaxBitmapSize(maxBitmapSize);
        options.setShowCropGrid(false);
        options.setShowCropFrame(false);
        // The aspect ratio is fixed at 1:1, so the user cannot change the crop shape.
        UCrop.of(source, destination)
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(currentAct);

    }
}

package ui.controller;

import android.net.Uri;

import javax.annotation.Nullable;

/**
 * Setters return the builder so calls can chain before build.
 */
public interface ControllerBuilder {

    /**
     * Sets uri of the image to be shown.
     */
    ControllerBuilder setUri(Uri uri);

    /**
     * Sets old controller that is being reused.
     */
    ControllerBuilder setOldController(@Nullable ImageController oldController);

    /**
     * Builds a new controller.
     */
    ImageController build();

}

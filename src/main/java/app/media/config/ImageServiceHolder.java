/*
 * Process-wide holder for the ImageService in use. Build a holder with Builder, then pass it to
 * setInstance; until that happens, getInstance returns null.
 */
package app.media.config;

import app.image.ImageService;

public class ImageServiceHolder {
    private static ImageServiceHolder instance;

    private ImageService imageService;

    public static ImageServiceHolder getInstance() {
        return instance;
    }

    public ImageService getImageService() {
        return imageService;
    }

    public static void setInstance(ImageServiceHolder instance) {
        ImageServiceHolder.instance = instance;
    }

    /**
     * Creates the holder up front; setImageService fills it in, and getHolder returns it for
     * setInstance.
     */
    public static class Builder{
        private ImageServiceHolder holder;

        public Builder(){
            holder = new ImageServiceHolder();
        }

        public ImageServiceHolder getHolder() {
            return holder;
        }

        public Builder setImageService(ImageService imageService){
            this.holder.imageService = imageService;
            return this;
        }

    }
}

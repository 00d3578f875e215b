package com.alvevel.business.picture;

import java.io.Serializable;

/**
 * What the picture picker (SelectLocalPicturesActivity) offers and how it hands the result back;
 * passed to it as the "option" extra.
 */
public class PickerOptions implements Serializable {

    /** Where the picked pictures go: returned as the "pics" result (kDefault) or posted as an event. */
    public enum PictureSourceType {
        kDefault,
        kImageAndVideo,
        kChatImage,
        kPhotoAlbumImage,
        kInnerPhoto,
    }

    public int maxCount = 9;
    public PictureSourceType sourceType = PictureSourceType.kDefault;
    public boolean multiSelect;
    public boolean allowMultiple;
    public boolean enableCrop;
    public boolean showCamera = true;
    /** Handed back with the selection event so the requester recognises its answer. */
    public String tag;
    public boolean enablePreview = true;
    public boolean justTakePhoto;
    public boolean landscape;
    public boolean selectPicture = true;
    public boolean showWhiteBoard;
}

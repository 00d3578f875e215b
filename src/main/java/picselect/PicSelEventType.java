package picselect;

/** Which screen asked for the pictures that were just picked. */
public enum PicSelEventType {
    kPhotoAlbumAddImageSelected,
    kInnerPhotoSelected,
    kMessageImageSelected
}

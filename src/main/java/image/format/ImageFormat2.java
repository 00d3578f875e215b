package image.format;

import javax.annotation.Nullable;

public class ImageFormat2 {

    /**
     * The format name, e.g. "JPEG".
     */
    private final String name;

    /**
     * The file extension associated with this format type.
     */
    @Nullable
    private final String extension;

    /**
     * The extension may be null; only the name is exposed, through getName and toString.
     */
    public ImageFormat2(String name, @Nullable String extension) {
        this.name = name;
        this.extension = extension;
    }

    /**
     * Gets the format name, e.g. "JPEG".
     *
     * @return the format name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Formats sharing a name print identically.
     */
    @Override
    public String toString() {
        return getName();
    }

}

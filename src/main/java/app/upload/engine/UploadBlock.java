/*
 * Describes one chunk by its zero-based index and byte length; its offset is the index times the
 * session block size.
 */
package app.upload.engine;

public class UploadBlock {
    private String filePath;
    private int size;
    private int index;

    public UploadBlock(String filePath, int index, int size) {
        this.filePath = filePath;
        this.index = index;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }
}

/*
 * Scans the device media store in the background for images, videos or both, and groups each entry
 * whose file still exists into albums keyed by bucket id. doInBackground runs the chosen queries,
 * and each query feeds its cursor through readCursor, which appends to the shared pictures and
 * buckets lists and uses bucketIndex to look albums up by id. sortResults then orders pictures
 * newest first and moves the camera album to the front. onPostExecute hands both lists to the
 * listener on the main thread unless the task was cancelled. AsyncTask runs an instance at most
 * once, so the lists are filled once per loader.
 */
package com.alvevel.business.picture;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obvalia.utils.AppEnv;
import com.obvalia.utils.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 图片、视频读取器
 */
public class PictureLoader extends AsyncTask<Void, Void, Void> {

    /**
     * Photo and Video each query one media table; PhotoAndVideo queries both into the same lists.
     */
    public enum MediaType {
        Photo,Video,PhotoAndVideo
    }

    /**
     * Receives the loader's own list fields directly, not copies.
     */
    public interface LoadListener {
        void onLoaded(ArrayList<PictureItem> pictures, ArrayList<PictureBucket> buckets);
    }

    private final ArrayList<PictureItem> pictures;
    private final ArrayList<PictureBucket> buckets;
    /**
     * Maps bucket id to its PictureBucket so each album is created once and then counted as rows
     * arrive; with PhotoAndVideo, images and videos that share a bucket id land in one album.
     */
    private SparseArray<PictureBucket> bucketIndex;
    private final ContentResolver resolver;
    private final LoadListener listener;
    private final MediaType mediaType;

    /**
     * true selects Photo and false selects Video; PhotoAndVideo can be chosen only through the
     * MediaType constructor.
     */
    public PictureLoader(ContentResolver resolver, boolean isPhoto, LoadListener listener) {
        pictures = new ArrayList<>();
        buckets = new ArrayList<>();
        bucketIndex = new SparseArray<>();
        this.resolver = resolver;
        this.listener = listener;
        if (isPhoto) {
            this.mediaType = MediaType.Photo;
        } else {
            this.mediaType = MediaType.Video;
        }
    }

    public PictureLoader(ContentResolver resolver, MediaType mediaType, LoadListener listener) {
        pictures = new ArrayList<>();
        buckets = new ArrayList<>();
        bucketIndex = new SparseArray<>();
        this.resolver = resolver;
        this.listener = listener;
        this.mediaType = mediaType;
    }

    /**
     * One media entry. Rows from the image query never set duration, so it stays 0 and isPhoto is
     * true; only a positive duration makes isVideo true, so a video whose duration column reads 0
     * also counts as a photo.
     */
    public static class PictureItem implements Serializable {
        int mediaId;
        int bucketId;
        String path;
        private String mimeType;
        private long dateAdded;
        private final boolean isLocal;

        private long duration;

        public PictureItem() {
            this.isLocal = true;
        }

        public PictureItem(String path) {
            this.path = path;
            this.isLocal = true;
        }

        public PictureItem(String path, boolean isLocal) {
            this.path = path;
            this.isLocal = isLocal;
        }

        public long getDuration() {
            return duration;
        }

        public String getPath() {
            return path;
        }

        public boolean isPhoto() {
            return duration == 0;
        }

        public boolean isVideo() {
            return duration > 0;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        @Override
        public String toString() {
            return "Picture{" +
                    "mediaID=" + mediaId +
                    ", bucketID=" + bucketId +
                    ", path='" + path + '\'' +
                    ", mimeType='" + mimeType + '\'' +
                    ", dateAdded=" + dateAdded +
                    ", isLocal=" + isLocal +
                    ", duration=" + duration +
                    '}';
        }
    }

    /**
     * An album. count is the number of entries with this id that passed the file check, and
     * coverId and coverPath belong to the last such entry read, because readCursor overwrites them
     * on every row.
     */
    public static class PictureBucket {
        int bucketId;
        int count;
        String name;
        int coverId;
        String coverPath;

        /**
         * Example: a bucket named "Camera" whose cover path contains AppEnv's camera directory
         * matches; the same name in another folder, or an empty configured directory, does not.
         */
        boolean isCameraBucket() {
            return name != null && coverPath != null && name.equals("Camera") && !TextUtils.isEmpty(AppEnv.instance().getCameraDir()) &&
                    coverPath.contains(AppEnv.instance().getCameraDir());
        }
    }

    private void readCursor(Cursor cursor, String idColumnName, String pathColumnName, String dateColumnMame, String bucketColumnName,
                            String bucketDisplayColumnName, String mimeColumnName, String durationColumnName) {
        // A null cursor or one with no rows leaves both lists unchanged.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        final int columnID = cursor.getColumnIndex(idColumnName);
        final int columnPath = cursor.getColumnIndex(pathColumnName);
        final int columnDate = cursor.getColumnIndex(dateColumnMame);
        final int columnBucketID = cursor.getColumnIndex(bucketColumnName);
        final int columnBucketDisplayName = cursor.getColumnIndex(bucketDisplayColumnName);
        final int columnMimeType = cursor.getColumnIndex(mimeColumnName);

        // Stays 0 when no duration column is given; it is only read when durationColumnName is
        // non-empty, so this default index is never used.
        int columnDuration = 0;
        if (!TextUtils.isEmpty(durationColumnName)) {
            columnDuration = cursor.getColumnIndex(durationColumnName);
        }

        do {
            int bucketID = cursor.getInt(columnBucketID);
            PictureItem picture = new PictureItem();
            picture.mediaId = cursor.getInt(columnID);
            picture.bucketId = bucketID;
            picture.path = cursor.getString(columnPath);
            // mimeType is read before the file check, but the item is only kept if the check
            // passes.
            picture.mimeType = cursor.getString(columnMimeType);

            // skip entries whose file no longer exists
            if (picture.path != null) {
                File tmpFile = new File(picture.path);
                if (!tmpFile.exists()) {
                    // Inside a do-while, continue jumps to the loop condition, so a skipped row
                    // still checks cancellation and advances the cursor.
                    continue;
                }
            } else {
                continue;
            }

            picture.dateAdded = cursor.getLong(columnDate);
            if (!TextUtils.isEmpty(durationColumnName)) {
                picture.duration = cursor.getLong(columnDuration);
            }
            pictures.add(picture);

            Logger.log("yyyy:" + picture.toString());

            // The first surviving row of a new bucket supplies its display name, and buckets enter
            // the list in first-seen order.
            PictureBucket bucket = bucketIndex.get(bucketID);
            if (bucket == null) {
                bucket = new PictureBucket();
                bucket.bucketId = bucketID;
                bucket.name = cursor.getString(columnBucketDisplayName);
                bucketIndex.put(bucketID, bucket);
                buckets.add(bucket);
            }
            bucket.count++;
            // Overwritten on every row, so the last row of the album in cursor order becomes its
            // cover.
            bucket.coverId = picture.mediaId;
            bucket.coverPath = picture.path;

        } while (!this.isCancelled() && cursor.moveToNext());
    }

    private void queryPhotos() {
        final String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE
        };

        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No selection or sort order is given, so rows come in the provider's default order, which
        // decides which entry ends up as each cover.
        final Cursor cursor = this.resolver.query(uri, columns, null, null, null);
        readCursor(cursor, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, null);
        // readCursor does not close the cursor, so it is closed here after reading.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void sortResults() {
        // Sorts newest first: when p1 is older, compare returns 1. Example: dateAdded 100 and 200
        // gives 1, so 200 sorts ahead; equal dates keep their order because Collections.sort is
        // stable.
        Collections.sort(pictures, new Comparator<PictureItem>() {
            @Override
            public int compare(PictureItem p1, PictureItem p2) {
                if (p1.dateAdded == p2.dateAdded) {
                    return 0;
                }
                return p1.dateAdded < p2.dateAdded ? 1 : -1;
            }
        });
        // move the camera bucket to the front
        for (PictureBucket bucket : buckets) {
            if (bucket.isCameraBucket()) {
                // Removing inside the for-each is followed at once by break, so the iterator is
                // not advanced again; only the first camera album found is moved.
                buckets.remove(bucket);
                buckets.add(0, bucket);
                break;
            }
        }
    }

    private void queryVideos() {
        final String[] columns = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION
        };

        final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final Cursor cursor = this.resolver.query(uri, columns, null, null, null);

        readCursor(cursor, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION);

        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mediaType == MediaType.Photo) {
            queryPhotos();
        } else if (mediaType == MediaType.Video){
            queryVideos();
        } else if (mediaType == MediaType.PhotoAndVideo){
            queryPhotos();
            queryVideos();
        }
        // A cancelled scan skips sorting, since its results will not be delivered.
        if (!this.isCancelled()) {
            sortResults();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The listener is never called for a cancelled task.
        if (this.isCancelled()) {
            return;
        }
        listener.onLoaded(pictures, buckets);
    }

}

package app.core.media;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.utils.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Audio and other media files kept on the device: a url's file is downloaded once, in the
 * background, into the cache folder "media" (named by the md5 of the url), and read from there
 * afterwards. A local path or file:// address is its own file.
 */
public final class MediaCache {

    private static final MediaCache INSTANCE = new MediaCache();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());

    private MediaCache() {
    }

    public static MediaCache getInstance() {
        return INSTANCE;
    }

    public static MediaCache instance() {
        return INSTANCE;
    }

    /** The downloaded file of the url, or null while it is not on the device. */
    public File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File local = localFile(url);
        if (local != null) {
            return local.exists() ? local : null;
        }
        File file = fileOf(url);
        return file.exists() && file.length() > 0 ? file : null;
    }

    public boolean isCached(String url) {
        return getCachedFile(url) != null;
    }

    /** Downloads the url's file in the background, unless it is there or on its way. */
    public void startDownload(final String url) {
        startDownload(url, null);
    }

    /** The same; done (may be null) runs once the file is there or the download ended. */
    public void startDownload(final String url, final Runnable done) {
        if (TextUtils.isEmpty(url) || localFile(url) != null || isCached(url) || !downloading.add(url)) {
            if (done != null) {
                done.run();
            }
            return;
        }
        executor.execute(() -> {
            try {
                download(url, fileOf(url));
            } catch (IOException ignored) {
                // a failed download leaves no file; the next request tries again
            } finally {
                downloading.remove(url);
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /** Deletes the downloaded file of the url; returns whether there was one. */
    public boolean deleteLocalFile(String url) {
        if (TextUtils.isEmpty(url) || localFile(url) != null) {
            return false;
        }
        File file = fileOf(url);
        return file.exists() && file.delete();
    }

    private void download(String url, File target) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            File temp = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        }
    }

    private static File localFile(String url) {
        if (url.startsWith("file://")) {
            return new File(url.substring("file://".length()));
        }
        if (url.startsWith("/")) {
            return new File(url);
        }
        return null;
    }

    private static File fileOf(String url) {
        Context context = AppContextHolder.getContext();
        File dir = new File(context.getCacheDir(), "media");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, md5(url));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}

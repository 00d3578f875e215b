/*
 * Builds a relative share path from a ContentResponse.ResourceShare. The media id goes into the
 * path, and up to three optional values become URL-encoded query parameters. The class is a
 * stateless singleton whose only method is static, and it returns null when no share is given.
 */
package com.alvevel.phonics.discovery.viewmodel;

import android.text.TextUtils;

import com.alvevel.phonics.discovery.model.ContentResponse;

import java.net.URLEncoder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareUrlBuilder {

    @NotNull
    public static final ShareUrlBuilder INSTANCE = new ShareUrlBuilder();

    private ShareUrlBuilder() {
    }

    @Nullable
    public static String buildMiniShareUrl(@Nullable ContentResponse.ResourceShare share) {
        if (share == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        String path = "/weixin/share/mini/" + share.mediaId;
        result.append(path);
        if (!TextUtils.isEmpty(share.mediaPath)) {
            result.append("?path=" + URLEncoder.encode(share.mediaPath));
        }
        if (!TextUtils.isEmpty(share.shareTitle)) {
            // If the length still equals the bare path, nothing has been appended yet, so this
            // parameter opens the query with "?". Otherwise it is joined with "&". For example,
            // with no mediaPath, the title becomes "?title=…" and the image becomes "&imgUrl=…".
            result.append((result.length() == path.length() ? "?" : "&") + "title=" + URLEncoder.encode(share.shareTitle));
        }
        if (!TextUtils.isEmpty(share.sharePicUrl)) {
            result.append((result.length() == path.length() ? "?" : "&") + "imgUrl=" + URLEncoder.encode(share.sharePicUrl));
        }
        return result.toString();
    }
}

/*
 * Gson shape of a picture-book page with offset and more at the top level. The items sit under a
 * second "ent" key inside the outer one, so the JSON reads {"ent":{"ent":[...]}}. They reuse the
 * album item type.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PicBookResponse implements Serializable {
    @SerializedName("offset")
    public long offset;
    @SerializedName("more")
    public boolean more;
    @SerializedName("ent")
    public PicBookEnt ent;

    public static class PicBookEnt {
        @SerializedName("ent")
        public List<DiscoveryAlbumResponse.AlbumItem> items;
    }

    /**
     * Adds nothing to the album item.
     */
    public static class PicBookItem extends DiscoveryAlbumResponse.AlbumItem {

    }
}

/*
 * Resource entry that adds a title, an image URL, a lock flag and a list position to the inherited
 * activity and resource ids.
 */
package com.alvevel.phonics.discovery.model;

import java.io.Serializable;

public class ResourceItem extends ActivityResource implements Serializable {
    public String title;
    public String imageUrl;
    public boolean locked;
    public int position;

    public boolean isLocked() {
        return locked;
    }
}

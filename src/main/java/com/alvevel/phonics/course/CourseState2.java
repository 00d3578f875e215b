/*
 * Mutable holder pairing an optional advert list request, exposed as the callback, with an
 * optional title. Both fields start null, and the setters replace them as given with no checks.
 */
package com.alvevel.phonics.course;

import com.alvevel.phonics.base.advert.AdvertListRequest;

import org.jetbrains.annotations.Nullable;

public final class CourseState2 {
    @Nullable
    private AdvertListRequest callback;
    @Nullable
    private String title;

    @Nullable
    public final AdvertListRequest getCallback() {
        return callback;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    public final void setCallback(@Nullable AdvertListRequest advertListRequest) {
        callback = advertListRequest;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }
}

/*
 * Singleton that builds per-user File paths in the app data directory for a kid file and its edit
 * temp file.
 */
package com.alvevel.phonics.account.storage;

import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.utils.AppEnv;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class KidFiles {
    @NotNull
    public static final KidFiles instance;

    private KidFiles() {
    }

    static {
        instance = new KidFiles();
    }

    @NotNull
    public final File getKidFile() {
        // The path is plain string concatenation, so getDataDirPath must end with a separator. It
        // is rebuilt on every call, so it follows the current user id.
        return new File(AppEnv.getInstance().getDataDirPath() + AppGlobals.getAppLike().getUserId() + "_kid");
    }

    @NotNull
    public final File getEditTempFile() {
        return new File(AppEnv.getInstance().getDataDirPath() + AppGlobals.getAppLike().getUserId() + "_kid_edit_temp");
    }
}

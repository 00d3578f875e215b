/*
 * Starts the app through TinkerApplication, passing ApplicationLike's class name as the delegate
 * and TinkerLoader as the loader class.
 */
package com.alvevel.phonics.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class Application extends TinkerApplication {
    public Application() {
        super(15, "com.alvevel.phonics.app.ApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}

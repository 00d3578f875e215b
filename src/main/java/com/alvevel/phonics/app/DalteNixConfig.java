/*
 * A readiness check that always passes: check returns true.
 */
package com.alvevel.phonics.app;

import app.service.check.ReadyChecker;

public final class DalteNixConfig implements ReadyChecker {
    
    @Override
    public boolean check() {
        return true;
    }
}

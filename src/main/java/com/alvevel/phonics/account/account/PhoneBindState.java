/*
 * Process-wide holder of one enabled flag, created lazily by double-checked locking on a volatile
 * instance; getEnabled and isEnabled both read the same field.
 */
package com.alvevel.phonics.account.account;

public class PhoneBindState {
    private static volatile PhoneBindState instance;
    /**
     * Stays false until setEnabled is called.
     */
    private boolean enabled;

    public static PhoneBindState getInstance() {
        if (instance == null) {
            synchronized (PhoneBindState.class) {
                if (instance == null) {
                    instance = new PhoneBindState();
                }
            }
        }
        return instance;
    }

    public boolean getEnabled(){
        return enabled;
    }

    /** The same flag under the name HomeActivityV6 reads. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Callback interface with two signals for listeners: onVerified and onRetry.
 */
package com.alvevel.phonics.account.account;

public interface AccountEventListener {

    public void onVerified();

    public void onRetry();
}

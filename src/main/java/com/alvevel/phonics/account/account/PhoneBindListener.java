/*
 * Single-method callback interface; implementers receive onBound.
 */
package com.alvevel.phonics.account.account;

public interface PhoneBindListener {
    void onBound();
}

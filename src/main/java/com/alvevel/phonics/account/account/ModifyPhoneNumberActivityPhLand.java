/*
 * Subclass adding no members, so it acts exactly like ModifyPhoneNumberActivityPh.
 */
package com.alvevel.phonics.account.account;

public class ModifyPhoneNumberActivityPhLand extends ModifyPhoneNumberActivityPh {
}

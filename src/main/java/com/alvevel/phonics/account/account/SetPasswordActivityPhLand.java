/*
 * Empty subclass of SetPasswordActivityPh that overrides nothing and adds no state.
 */
package com.alvevel.phonics.account.account;

public class SetPasswordActivityPhLand extends SetPasswordActivityPh {
}

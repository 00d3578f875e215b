/*
 * Subclass with no members of its own, behaving as InputVerifyCodeActivityPh.
 */
package com.alvevel.phonics.account.account;

public class InputVerifyCodeActivityPhLand extends InputVerifyCodeActivityPh {
}

/*
 * Empty subclass, so it runs exactly as FindPasswordInputPhoneNumberActivityPh does.
 */
package com.alvevel.phonics.account.account;

public class FindPasswordInputPhoneNumberActivityPhLand extends FindPasswordInputPhoneNumberActivityPh {
}

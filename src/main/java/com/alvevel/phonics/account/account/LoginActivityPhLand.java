/*
 * Empty subclass whose whole behaviour comes from LoginActivityPh, with nothing overridden.
 */
package com.alvevel.phonics.account.account;

public class LoginActivityPhLand extends LoginActivityPh {
}

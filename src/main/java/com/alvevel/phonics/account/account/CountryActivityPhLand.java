/*
 * Empty subclass that inherits all of its behaviour from CountryActivityPh unchanged.
 */
package com.alvevel.phonics.account.account;

public class CountryActivityPhLand extends CountryActivityPh {
}

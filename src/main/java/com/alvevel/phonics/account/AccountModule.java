package com.alvevel.phonics.account;

/**
 * The account module the app adds at start: it registers the account routes of
 * {@link AccountRouteRegistrar}.
 */
public class AccountModule extends AccountRouteRegistrar {
}

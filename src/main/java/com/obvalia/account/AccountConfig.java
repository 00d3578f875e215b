package com.obvalia.account;

/**
 * The app's account, as AppController and AppServices create it (Account.create(new
 * AccountConfig())).
 */
public class AccountConfig extends app.account.Account {
}

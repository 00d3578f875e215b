package lib.common.account;

import app.account.Account;

/**
 * The app's account object (AppGlobals keeps it in AccountManager.account through Account.create).
 */
public class AccountImpl extends Account {
}

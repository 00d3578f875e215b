package common.platform.account;

/**
 * Account events posted as EventMessage types on the event bus (the main screen returns to the
 * start on kLoggedOut).
 */
public enum AccountEvent {
    kLoggedIn,
    kLoggedOut
}

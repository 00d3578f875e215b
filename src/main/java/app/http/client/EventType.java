package app.http.client;

/**
 * Chosen by HttpTask from the response error code: -12 gives kVisitorAuthFail, and any code other
 * than -1 or -12 gives kEventAuthFail.
 */
public enum EventType {
    kEventAuthFail,
    kVisitorAuthFail
}

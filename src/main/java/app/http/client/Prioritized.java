/*
 * Supplies the priority NetworkTask's queue sorts by; higher values run first.
 */
package app.http.client;

public interface Prioritized {
    int getPriority();
}

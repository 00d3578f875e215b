/*
 * Contract for a span of ids given by a start and an end value.
 */
package app.model.user;

public interface IdRange {
    long getStartId();
    long getEndId();
}

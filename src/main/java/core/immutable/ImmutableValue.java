/*
 * Declares an empty class carrying the concurrency Immutable annotation.
 */
package core.immutable;

import javax.annotation.concurrent.Immutable;

@Immutable
public class ImmutableValue {
}

/*
 * Declares an empty class carrying the concurrency ThreadSafe annotation.
 */
package core.safe;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class ThreadSafeHolder {
}

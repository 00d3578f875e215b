/*
 * Single readiness check taking no arguments and returning a boolean.
 */
package app.service.check;

public interface ReadyChecker {
    boolean check();
}

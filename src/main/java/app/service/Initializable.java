/*
 * One-step setup contract; ServiceManager.registerInitializer calls init() once, at registration.
 */
package app.service;

public interface Initializable {
    void init();
}

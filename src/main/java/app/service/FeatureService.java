/*
 * Contract for a feature that can prepare itself and report whether it handles a given feature
 * name.
 */
package app.service;

public interface FeatureService {
    void prepare();
    boolean canHandle(String feature);
}

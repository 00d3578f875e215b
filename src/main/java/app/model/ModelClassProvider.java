/*
 * Supplies the raw Class that ModelParser instantiates or fills from JSON.
 */
package app.model;

public interface ModelClassProvider {
    Class getModelClass();
}

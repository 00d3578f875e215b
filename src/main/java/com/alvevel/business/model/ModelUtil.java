package com.alvevel.business.model;

import app.model.ModelParser;

/**
 * Builds a model of the class registered under a route name (e.g. "/profile/vip_info"): parse
 * fills one from JSON, getEmptyModel gives a fresh one (null when no provider is registered).
 */
public class ModelUtil<T> extends ModelParser<T> {

    public ModelUtil(String modelName) {
        super(modelName);
    }

    public T getEmptyModel() {
        return create();
    }
}

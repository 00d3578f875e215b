/*
 * Declares three parameterless boolean checks that an implementation answers and callers query
 * before using a feature.
 */
package com.alvevel.business.util.feature;

/**
 * 根据不同的产品线，定制不定的业务功能
 */
public interface FeatureChecker {

    boolean isSupported();

    boolean isEnabled();

    boolean isActive();
}

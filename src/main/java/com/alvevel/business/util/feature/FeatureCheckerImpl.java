/*
 * Provides a single shared FeatureChecker that forwards each of the three checks to a delegate and
 * answers false while that delegate is null. The instance is created on the first getInstance call
 * through a nested holder class.
 */
package com.alvevel.business.util.feature;

public class FeatureCheckerImpl implements FeatureChecker {

    private static final String[] appNames = new String[]{
            "bubugaonew",
            "dushulangnew",
            "gelinpingban",
            "jinbangxuexiji",
            "jingdongfang",
            "jiuxuewang",
            "kedaxunfei",
            "xiaobawang",
            "youxuepainew"
    };

    /**
     * Target of every forwarded check; while it is null, all three checks return false.
     */
    private FeatureChecker delegate;

    public static FeatureCheckerImpl getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public boolean isSupported() {
        return delegate == null ? false : delegate.isSupported();
    }

    @Override
    public boolean isEnabled() {
        return delegate == null ? false : delegate.isEnabled();
    }

    @Override
    public boolean isActive() {
        return delegate == null ? false : delegate.isActive();
    }

    private FeatureCheckerImpl() {
    }

    /**
     * The holder class is initialised only on first access to instance, so construction is
     * deferred and runs once under the JVM's class-initialisation lock.
     */
    static class InstanceHolder {
        static FeatureCheckerImpl instance = new FeatureCheckerImpl();
    }

}

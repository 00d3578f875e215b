package com.alvevel.phonics.base.banner;

public interface FlagProvider {
	// loads the companion instance when the interface is initialized
	boolean INITIALIZED = initialize();

	/**
	 * Reading Instance.INSTANCE only forces class loading; always returns true.
	 */
	static boolean initialize() {
		Instance instance = Instance.INSTANCE;
		return true;
	}

	final class Instance {
		static final Instance INSTANCE = new Instance();

		private Instance() {
		}
	}

}

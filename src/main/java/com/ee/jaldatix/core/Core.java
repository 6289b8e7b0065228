/*
 * Holds one shared Core per process, created on the first getInstance call, which owns the
 * NavController and CoreSetup that activities read. newInstance always builds a fresh Core and
 * replaces the shared one, which discards any earlier setup state.
 */
package com.ee.jaldatix.core;

import com.ee.jaldatix.core.manager.navigation.NavController;

public class Core {

	private static Core		mCoreInstance = null;

	private NavController	mNavController;

	private CoreSetup		mCoreSetup;

	public Core() {
		mNavController = new NavController();

		mCoreSetup = new CoreSetup();
	}

	public static Core getInstance() {

		if (hasInstance()) {
			return mCoreInstance;
		} else {
			return newInstance();
		}
	}

	public static Core newInstance() {
		mCoreInstance = new Core();

		return mCoreInstance;
	}

	public static boolean hasInstance() {
		return mCoreInstance != null;
	}

	public NavController getNavController() {
		return mNavController;
	}

	public CoreSetup getCoreSetup() {
		return mCoreSetup;
	}
}

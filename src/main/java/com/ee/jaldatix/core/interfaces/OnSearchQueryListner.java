package com.ee.jaldatix.core.interfaces;

/**
 * Kept by CoreSetup for the app's search.
 */
public interface OnSearchQueryListner {

}

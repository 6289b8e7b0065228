package com.ee.jaldatix.core.interfaces;

/**
 * Kept by CoreSetup for article updates.
 */
public interface OnArticleUpdateListener {

}

package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded in the background.
 */
public interface AsyncBitmapCallback {

	public void onComplete(Bitmap bitmap);

}

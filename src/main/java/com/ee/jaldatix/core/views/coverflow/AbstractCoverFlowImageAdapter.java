package com.ee.jaldatix.core.views.coverflow;

import android.graphics.Bitmap;

/**
 * Cover flow adapter whose bitmaps need no placeholder.
 */
public abstract class AbstractCoverFlowImageAdapter extends nl.jaldatix.reader.adapters.AbstractCoverFlowImageAdapter {

	protected abstract Bitmap createBitmap(int position);

	@Override
	protected Bitmap createBitmap(int position, Bitmap placeholder) {
		return createBitmap(position);
	}
}

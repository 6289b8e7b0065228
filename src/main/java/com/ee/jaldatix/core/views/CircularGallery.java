package com.ee.jaldatix.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery whose adapter makes it endless by reporting far more positions than it has images.
 */
public class CircularGallery extends Gallery {

	public CircularGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.ee.jaldatix.core.views.coverflow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reader's cover flow, under the name the core's layouts use.
 */
public class CoverFlow extends nl.jaldatix.reader.views.CoverFlow {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

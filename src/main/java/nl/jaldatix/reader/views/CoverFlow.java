package nl.jaldatix.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import nl.jaldatix.reader.adapters.AbstractCoverFlowImageAdapter;

/**
 * Row of page images; the centred one is the selected item.
 */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A cover flow adapter also learns of this view, so it can find its item views when their
	 * bitmaps arrive.
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter instanceof AbstractCoverFlowImageAdapter) {
			((AbstractCoverFlowImageAdapter) adapter).addAdaptingCoverFlow(this);
		}
		super.setAdapter(adapter);
	}
}

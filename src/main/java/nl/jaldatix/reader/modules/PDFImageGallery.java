/*
 * Sets up a plain View for an image-gallery module: initModule logs the module ID and each image
 * name, then sizes the view to fill its parent and paints it red. It draws no images, and its
 * layout and cleanup callbacks do nothing.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * PDFImageGallery module
 *
 */
public class PDFImageGallery extends View implements CleanUpListener {
	public PDFImageGallery(Context context) {
		super(context);
	}

	public PDFImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule(Module module, Context context, OverlayView pageViewParent) {
		Log.d("EELCOIMG", "init: "+module.ID);
		for (Image img : module.Images) {
			Log.d("EELCOIMG", "img: "+img.getImageName());
		}

		// MATCH_PARENT on both axes makes the view cover the whole area its parent gives it.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		this.setBackgroundColor(Color.RED);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void sendInCleanupCrew() {
	}


}

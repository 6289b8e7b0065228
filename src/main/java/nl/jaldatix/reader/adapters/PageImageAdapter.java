/*
 * Feeds page thumbnails of an Edition into one or more CoverFlow views, taking the page count from
 * the edition's NumberOfPages. Thumbnails load asynchronously: createBitmap starts a load and
 * returns no bitmap. When the load completes, updateBitmap searches the registered cover flows for
 * the ImageView tagged with that position and sets the image. A cover flow must be registered
 * through addAdaptingCoverFlow for late thumbnails to reach it.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.views.CoverFlow;

public class PageImageAdapter extends AbstractCoverFlowImageAdapter {
	private Edition mMagazine;
	/**
	 * Only the cover flows in this list are searched when a thumbnail arrives.
	 */
	private ArrayList<CoverFlow> mAdaptingCoverFlows = new ArrayList<CoverFlow>();
	private final Context mContext;
	
	public PageImageAdapter(Context context) {
		mContext = context;
	}
	
	@Override  
    public synchronized int getCount() {
		return (mMagazine != null) ? mMagazine.NumberOfPages : 0;
    }
	
	@Override
	protected Bitmap createBitmap(final int position, Bitmap placeholder) {
		if (mMagazine != null) {
			mMagazine.getPageThumbFromCache(mContext, position, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {
				@Override
				public void onComplete(Bitmap thumb) {
					updateBitmap(position, thumb);
				}
			});
		}
		return null;
	}
	
	public void setMagazine(Edition magazine) {
		mMagazine = magazine;
		notifyDataSetChanged();
	}

	public synchronized void updateBitmap(int position, Bitmap thumb) {
		// Go through all the coverflows until one has an image with the given tag.
		for (CoverFlow adapting : mAdaptingCoverFlows) {
			int count = adapting.getChildCount();
			for (int i = 0; i < count; i++) {
				View theView = adapting.getChildAt(i);
				if (theView instanceof ImageView) {
					ImageView imageView = (ImageView) theView;
					// The tag is compared with the boxed Integer position. The first match in any
					// cover flow wins; if no child carries the tag, for example because it has
					// scrolled away, the thumbnail is dropped.
					if (imageView.getTag().equals(position)) {
						imageView.setImageBitmap(thumb);
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void addAdaptingCoverFlow(CoverFlow adapting) {
		mAdaptingCoverFlows.add(adapting);
	}
}

/*
 * Shows a module's images as a swipeable slideshow in an ImageView. initModule starts an AsyncTask
 * that decodes every image from the overlay's cache path into _images on a background thread; when
 * it finishes on the UI thread, the first image is shown and a fling listener is installed that
 * steps forward on a right-to-left swipe and back on a left-to-right one. sendInCleanupCrew
 * recycles the decoded bitmaps and clears the displayed one.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * PDFSlide module
 *
 */
public class PDFSlide extends ImageView implements CleanUpListener{
	private Context mContext;
	private Module mModule;
	private OverlayView mParentOverlay;
	
	/**
	 * Holds one entry per decoded image in module order, including null for files that failed to
	 * decode; entries are added on the background thread and read on the UI thread after loading
	 * completes.
	 */
	ArrayList<Bitmap> _images = new ArrayList<Bitmap>(); 
	int _currentImageIndex = 0;
	int _maxImageIndex = 0;

	public PDFSlide(Context context) {
		super(context);
	}

	public PDFSlide(Context context, AttributeSet attrs) {
		super(context, attrs);	}

	@Override
	public void sendInCleanupCrew() {
		try {
			// A ConcurrentModificationException here means the loader was still appending to
			// _images while cleanup iterated; the catch stops recycling at that point instead of
			// crashing.
			for (Bitmap b : _images) {
				// Images that failed to decode are stored as null
				if (b != null) {
					b.recycle();
				}
				Log.e("Cleanup crew", "PDFSlide imageview bitmap recycled.");
			}
		} catch (ConcurrentModificationException e) {
			Log.e("WORKAROUND", "ConcurrentModificationException in PDFSlide - Unrealistic use");
		}
		
		// Clearing the ImageView's bitmap after recycling keeps it from drawing a recycled bitmap.
		this.setImageBitmap(null);
		Log.e("Cleanup crew", "PDFSlide imageview nulled.");
	}
	
	public void initModule(Module module, Context context, OverlayView pageViewParent) {
		this.mModule = module;
		this.mContext = context;
		this.mParentOverlay = pageViewParent;

		new LazyLoadImages().setImageBitmap(new OnBitmapsLoadListener() {
			@Override
			public void onComplete() {
				int imageCount = _images.size();
				// With no module images nothing is shown and no touch listener is installed, so
				// swipes stay inert; with three images the index range becomes 0 to 2.
				if (imageCount > 0) {
					_maxImageIndex = imageCount - 1;
					_currentImageIndex = 0;
					
					setImageBitmap(_images.get(_currentImageIndex));
					
					setOnTouchListener(new OnFlingGestureListener() {
						public void onRightToLeft() {
							gotoNextImage();
						}

						public void onLeftToRight() {
							gotoPreviousImage();
						}

						public void onBottomToTop() {
						}

						public void onTopToBottom() {
						}

					});

				}
			}
				
		});
	}

	private void gotoPreviousImage() {
		if (_currentImageIndex > 0) {
			_currentImageIndex -= 1;
			setImageBitmap(_images.get(_currentImageIndex));
		}
	}

	/**
	 * Stops at the ends instead of wrapping: at index 2 of 0..2 a further right-to-left swipe
	 * leaves the image unchanged, and gotoPreviousImage likewise stops at 0.
	 */
	private void gotoNextImage() {
		if (_currentImageIndex < _maxImageIndex) {
			_currentImageIndex += 1;
			setImageBitmap(_images.get(_currentImageIndex));
		}
	}

	// Lazy loads all module images into _images
	private class LazyLoadImages extends AsyncTask<Void, Integer, Void> {

		private OnBitmapsLoadListener mOnBitmapLoadListener;

		/**
		 * Starts loading and notifies the given listener when done.
		 * 
		 * @param onBitmapLoadListener
		 */
		public void setImageBitmap(OnBitmapsLoadListener onBitmapLoadListener) {
			this.mOnBitmapLoadListener = onBitmapLoadListener;
			this.execute();
		}

		protected Void doInBackground(Void... params) {
			for (Image image : mModule.Images) {
				// Get the image location
				String path = mParentOverlay.getCachePath(image.getImageName(), mModule.ID);
				try {
					// A failed decode still adds null, keeping positions aligned with module
					// order, and shows as an empty view when reached; an OutOfMemoryError adds
					// nothing for that image, so later images shift down one index.
					_images.add(BitmapFactory.decodeFile(path));
				} catch (OutOfMemoryError error) {
					Log.e("OOM Catch", "Out of memory for: "+path);
				}
			}			
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// After bitmaps have been loaded from disk, notify the listener if present
			if (mOnBitmapLoadListener != null) {
				mOnBitmapLoadListener.onComplete();
			}
		}
	}    

	// Interface declaration for onBitmapsLoadListener
	private interface OnBitmapsLoadListener {
		void onComplete();
	}
	
	public abstract class OnFlingGestureListener implements View.OnTouchListener    {
	    private final GestureDetector gdt =    new GestureDetector(new GestureListener());

	    @Override
	    public boolean onTouch(final View view, final MotionEvent motionEvent)    {
	        // Every event is fed to the detector and onTouch returns true, consuming ACTION_DOWN
	        // so the rest of the gesture reaches this listener; a fling cannot be recognized
	        // without the full event stream.
	        gdt.onTouchEvent(motionEvent);
	        return true;
	    }

	    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	        private static final int    SWIPE_MIN_DISTANCE = 60;
	        private static final int    SWIPE_THRESHOLD_VELOCITY = 100;

	        @Override
	        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)    {
	            boolean result = true;

	            // Horizontal swipes are tested first: a drag from x 300 to 200 moves 100 pixels,
	            // more than 60, and with horizontal speed over 100 pixels per second it counts as
	            // right-to-left even if the vertical motion was larger.
	            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)    {
	                onRightToLeft();
	            }    
	            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)    {
	                onLeftToRight();
	            }    

	            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)    {
	                onBottomToTop();
	            }
	            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)    {
	                onTopToBottom();
	            }
	            else{
	                result = false;
	            }

	            return result;
	        }

	    }

	    public abstract void onRightToLeft();

	    public abstract void onLeftToRight();

	    public abstract void onBottomToTop();

	    public abstract void onTopToBottom();

	}
}

/*
 * Builds a horizontally scrolling strip for an image module: initModule nests a second
 * HorizontalScrollView holding a horizontal LinearLayout with one text label per module image, and
 * makes this view fill its FrameLayout parent. A private AsyncTask can decode module images from
 * the overlay's cache path off the UI thread and report the first readable bitmap through a
 * private listener interface. The CleanUpListener and OnModuleListener callbacks take no action.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * PDFImage module
 *
 */
public class PDFImage extends HorizontalScrollView implements CleanUpListener, OnModuleListener {
	private Context mContext;
	private Module mModule;
	private OverlayView mParentOverlay;

	public PDFImage(Context context) {
		super(context);
	}

	public PDFImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this once per instance: a HorizontalScrollView accepts a single direct child, so a
	 * second addView of the inner scroller would throw.
	 */
	public void initModule(Module module, Context context, OverlayView pageViewParent) {
		this.mModule = module;
		this.mContext = context;
		this.mParentOverlay = pageViewParent;

		HorizontalScrollView hr = new HorizontalScrollView(mContext);
		hr.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.MATCH_PARENT,
		FrameLayout.LayoutParams.MATCH_PARENT));

		// Labels are indexed from zero, so a module with three images shows IMG 0, IMG 1 and IMG 2
		// side by side.
		for (int i=0;i<module.Images.size();i++) {
			Log.d("EELCOIMG", module.ID+" :: moduleimg "+i);
			TextView txt = new TextView(mContext);
			txt.setText("IMG "+i);
			layout.addView(txt);
		}

		hr.addView(layout);

		this.setLayoutParams(new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.MATCH_PARENT,
		FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(hr);
	}

	@Override
	public void onInit() {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void sendInCleanupCrew() {
	}

	// Lazy loads the first decodable module image and hands it to the listener
	private class LazyLoadImages extends AsyncTask<Void, Integer, Bitmap> {

		private OnBitmapLoadListener mOnBitmapLoadListener;

		/**
		 * Starts loading and reports the result to the given listener.
		 * 
		 * @param onBitmapLoadListener
		 */
		public void setImageBitmap(OnBitmapLoadListener onBitmapLoadListener) {
			this.mOnBitmapLoadListener = onBitmapLoadListener;
			this.execute();
		}

		protected Bitmap doInBackground(Void... params) {
			// Images are tried in module order and the first that decodes wins; a missing or
			// unreadable file makes decodeFile return null and the loop moves on, and an
			// OutOfMemoryError is caught so one oversized image skips to the next instead of
			// ending the task.
			for (Image image : mModule.Images) {
				// Get the image location
				String path = mParentOverlay.getCachePath(image.getImageName(), mModule.ID);
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) return bitmap;
				} catch (OutOfMemoryError error) {
					Log.e("OOM Catch", "Out of memory for: "+path);
				}
			}			
			return null;
		}

		/**
		 * Runs on the UI thread, so the listener may touch views; result is null when no image
		 * decoded or the module has none.
		 */
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// After bitmap has been loaded from disk, attach to view if listener is present
			if (mOnBitmapLoadListener != null) {
				mOnBitmapLoadListener.onComplete(result);
			}
		}
	}    

	// Interface declaration for onBitmapLoadListener
	private interface OnBitmapLoadListener {
		void onComplete(Bitmap bitmap);
	}
}

/*
 * Decodes an image file on a background thread, optionally subsampled, places the result in an
 * ImageView and then notifies a listener. Each instance is one-shot: setImageBitmap starts it, and
 * an AsyncTask can be executed only once.
 */
package nl.jaldatix.reader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LazyLoadImage extends AsyncTask<String, Integer, Bitmap> {
	/**
	 * Held weakly so that a pending decode does not keep the view alive. If the view has been
	 * collected, the result is dropped and the listener is not called.
	 */
	private WeakReference<ImageView> mImageViewRef;
	private OnBitmapLoadListener mOnBitmapLoadListener;
	private int mInSampleSize = 0;
	
	public void setImageBitmap(Context context, ImageView image, String location, int inSampleSize, OnBitmapLoadListener onBitmapLoadListener) {
		Log.e("LazyLoadImage", "Request to async set(" + inSampleSize + ") for " + location);
		mImageViewRef = new WeakReference<ImageView>(image);
		mOnBitmapLoadListener = onBitmapLoadListener;
		mInSampleSize = inSampleSize;
		this.execute(location);
	}
	
	@Override
	protected Bitmap doInBackground(String... filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// For example, 4 decodes at a quarter of the width and height, while 0 or 1 decodes at
		// full size.
		options.inSampleSize = mInSampleSize;
		
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(filePath[0], options);
		} catch (OutOfMemoryError o) {
			Log.e("Out of Memory", "Just went out of memory for: " + filePath[0]);
			bitmap = null;
		}
		return bitmap;
	}
	
	@Override  
	protected void onPostExecute(Bitmap resultBitmap) {
		super.onPostExecute(resultBitmap);
		ImageView imageView = mImageViewRef.get();
		if (imageView != null) {
			imageView.setImageBitmap(resultBitmap);
			if (mOnBitmapLoadListener != null) mOnBitmapLoadListener.onComplete();
		}
	}
	
	public interface OnBitmapLoadListener {
		public void onComplete();
	}
}

/*
 * Loads one page thumbnail of an Edition on AsyncTask's thread pool and hands the bitmap to a
 * listener on the UI thread. The listener and context must be set before handleRequest, because
 * doInBackground passes that context to Edition.getMagazinePageThumb.
 */
package nl.jaldatix.reader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import nl.jaldatix.reader.magazine.Edition;

public class LoadMagazinePageThumb extends AsyncTask<Edition, Integer, Bitmap> {
	private AndroidHttpClient mHttpClient;
	private OnMagazinePageThumbLoadListener mListener;
	private Context mContext;
	private int mPageNum;
	
	public LoadMagazinePageThumb() {
		
	}
	
	public void setOnMagazinePageThumbLoadListener(Context context, OnMagazinePageThumbLoadListener listener) {
		mListener = listener;
		mContext = context;
	}
	
	public void handleRequest(Edition magazine, int pageNum) {
		mHttpClient = AndroidHttpClient.newInstance("JaldaTix/Android");

		this.mPageNum = pageNum;
		// The thread pool executor lets several page thumbnails load at once instead of queueing
		// one after another.
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazine);
	}
	
	@Override
	protected Bitmap doInBackground(Edition... magazines) {
		return magazines[0].getMagazinePageThumb(mContext, this.mPageNum);
	}

	@Override  
	protected void onProgressUpdate(Integer... values) {  
		super.onProgressUpdate(values);
	}  

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// Closes the client created in handleRequest before the listener runs; the listener
		// receives null if the decode failed.
		mHttpClient.close();
		if (mListener != null) mListener.onComplete(result);
	}
	
	public interface OnMagazinePageThumbLoadListener {
		public void onComplete(Bitmap cacheThumbs);
	}
}

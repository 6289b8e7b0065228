/*
 * Turns a module's images into a 360-degree view that spins by itself and can be turned by
 * dragging. initModule starts LazyLoadImages, which decodes the cached files into mImages on a
 * background thread. It then, on the UI thread, shows the first frame, installs the drag listener
 * and calls init360 to start a Timer. The timer, the drag listener and showSlideshow share
 * mCurrentImageIndex, while mPauseTimer halts automatic steps during a touch. sendInCleanupCrew
 * cancels the timer and recycles the bitmaps.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Timer;
import java.util.TimerTask;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFThreeSixtyOld extends ImageView implements CleanUpListener {
	private Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;
	ArrayList<Bitmap> mImages;
	Timer mTimer;
	TimerTask mTask;
	Boolean mPauseTimer = false;
	int mCurrentImageIndex = 0;
	int mMaxImageIndex = 0;
	float mDragPrev = 0;
	int mMaxStep = 2;
	int mCurStep = 0;
	
	public PDFThreeSixtyOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImages = new ArrayList<Bitmap>();
	}

	public PDFThreeSixtyOld(Context context) {
		super(context);
		mImages = new ArrayList<Bitmap>();
	}

	@Override
	public void sendInCleanupCrew() {
		// stop the turning timer, and its frames already posted, before the bitmaps are recycled
		if(mTimer != null) mTimer.cancel();
		mPauseTimer = true;
		
		try {
			for(Bitmap bitmap : mImages){
				bitmap.recycle();
				Log.e("Cleanup crew", "ThreeSixty imageview bitmap recycled.");
			}
		} catch (ConcurrentModificationException e) {
			Log.e("WORKAROUND", "ConcurrentModificationException in PDFThreeSixty - Unrealistic use");
		}
		
		setImageBitmap(null);
		Log.e("Cleanup crew", "ThreeSixty imageview nulled.");
		
	}
	
	public void initModule(Module moduleData, Context context, OverlayView pageViewParent) {
		mModule = moduleData;
		mContext = context;
		mParentOverlay = pageViewParent;
		
		new LazyLoadImages().setImageBitmap(new OnBitmapsLoadListener() {
			
			@Override
			public void onComplete() {
				int imageCount = mImages.size();
				// With no decodable images nothing is shown and neither the touch listener nor the
				// timer is set up.
				if(imageCount > 0){
					mMaxImageIndex = imageCount - 1;
					
					setImageBitmap(mImages.get(0));
					
					setOnTouchListener(new View.OnTouchListener() {
			            public boolean onTouch(View v, MotionEvent event) {
			                boolean retval = false;
			                // Any touch pauses the automatic spin, even with several pointers;
			                // only UP or CANCEL resumes it.
			                mPauseTimer = true;
			                if (event.getPointerCount()<=1) {
			                	retval = true;
			        			switch (event.getActionMasked()) {
			        			case MotionEvent.ACTION_DOWN:
			        				mDragPrev = event.getX();
			        			break;
			        			
			        			case MotionEvent.ACTION_MOVE:
			        				float dragCur = event.getX();
			        				// Moves of more than 4 px count toward mCurStep, and every
			        				// second counted move turns one frame: dragging left from x
			        				// 100 to 94 to 88 gives step 1 then step 2, which increments
			        				// the index and resets the step.
			        				if(Math.abs(dragCur - mDragPrev)>4){
			        					
			        					mCurStep++;
			        					if(mCurStep==mMaxStep){
				        					if(dragCur < mDragPrev){
					        					//Swiped to the left
					        					mCurrentImageIndex++;
				        					} else {
				        						mCurrentImageIndex--;
				        					}
				        					showSlideshow(false);
				        					mCurStep=0;
			        					}
			        				} 
			        				mDragPrev = dragCur;
			        			break;
			        			
			        			case MotionEvent.ACTION_CANCEL:
			        			case MotionEvent.ACTION_UP:
			        				mPauseTimer = false;
			        				mCurStep=0;
			        			break;
			        			}
			                }
			                return retval;
			            }
			        });
					
					init360();
				}
			}
		});
	}
	
	private void init360(){
		final Handler mHandler = new Handler();
		 
	    // Create runnable for posting
	    final Runnable mUpdateResults = new Runnable() {
	        public void run() {
	        	AnimateSlideshow();
	        }
	    };

	    int delay = 500; // delay in ms before the first frame
	    // Aims for six images per second when there are enough: 12 images give calc 2 and a 500 ms
	    // period, while 3 images give 0.5, raised to 1, so one frame per second.
	    float calc = (mMaxImageIndex+1) / 6f; 
	    if(calc < 1) calc = 1;
	    int period = (int) (1000 / calc); // ms between frames
	    if(mTimer != null) mTimer.cancel();
	    mTimer = new Timer();
	    // The timer thread only posts to a Handler created here on the UI thread, so
	    // AnimateSlideshow and the view update run on the UI thread.
	    mTimer.scheduleAtFixedRate(new TimerTask() {
	      public void run() {
	          mHandler.post(mUpdateResults);
	      }
	    }, delay, period);
	}
	
	private void AnimateSlideshow(){
		if(!mPauseTimer){
			showSlideshow(true);
		}
	}
	
	/**
	 * Wraps an out-of-range index to the other end before showing it: -1 becomes mMaxImageIndex
	 * and mMaxImageIndex + 1 becomes 0. When inc is true the index is then decremented, so the
	 * automatic spin steps backward through the list.
	 */
	private void showSlideshow(Boolean inc){
		if(mCurrentImageIndex < 0){
			mCurrentImageIndex = mMaxImageIndex;
		} else {
			if(mCurrentImageIndex > mMaxImageIndex){
				mCurrentImageIndex = 0;
			}
		}
		setImageBitmap(mImages.get(mCurrentImageIndex));
		if(inc) mCurrentImageIndex--;
	}
	
	private class LazyLoadImages extends AsyncTask<Void, Integer, Void> {
		private OnBitmapsLoadListener mOnBitmapLoadListener;
		
		public void setImageBitmap(OnBitmapsLoadListener onBitmapLoadListener) {
			mOnBitmapLoadListener = onBitmapLoadListener;
			// An AsyncTask instance can be executed only once, so each load needs a fresh
			// LazyLoadImages.
			execute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			for(Image image : mModule.Images){
				String filePath = mParentOverlay.getCachePath(image.getImageName(), mModule.ID);
				try {
					// Files that fail to decode or run out of memory are skipped, so mImages may
					// hold fewer frames than the module has images.
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					if(bitmap != null) mImages.add(bitmap);
				} catch (OutOfMemoryError e) {
					Log.e("OOM Catch", "Out of memory for: " + filePath);
				}
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(mOnBitmapLoadListener != null){
				mOnBitmapLoadListener.onComplete();
			}
		}
	}
	
	private interface OnBitmapsLoadListener {
		public void onComplete();
	}

}

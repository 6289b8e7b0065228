package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * PDFThreeSixty module (type 11): shows the module's images one after another as a 360-degree
 * view. It turns by itself, about one round in six seconds, and a horizontal drag turns it by hand.
 */
public class PDFThreeSixty extends ImageView implements CleanUpListener {
	private Module mModule;
	private OverlayView mParentOverlay;
	private ArrayList<Bitmap> mImages = new ArrayList<Bitmap>();
	private boolean mCleanedUp = false;
	private boolean mPauseTurning = false;
	private int mCurrentImageIndex = 0;
	private int mPeriod = 1000;
	private float mDragPrev = 0;
	private int mMaxStep = 2;
	private int mCurStep = 0;

	private Runnable mTurn = new Runnable() {
		public void run() {
			if (!mPauseTurning) {
				showImage(mCurrentImageIndex - 1);
			}
			postDelayed(this, mPeriod);
		}
	};

	public PDFThreeSixty(Context context) {
		super(context);
	}

	public PDFThreeSixty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule(Module module, Context context, OverlayView pageViewParent) {
		mModule = module;
		mParentOverlay = pageViewParent;
		new LazyLoadImages().execute();
	}

	/**
	 * Shows the image at index, wrapping around at both ends.
	 */
	private void showImage(int index) {
		int count = mImages.size();
		mCurrentImageIndex = (index % count + count) % count;
		setImageBitmap(mImages.get(mCurrentImageIndex));
	}

	@Override
	public void sendInCleanupCrew() {
		// Stops the turning first, so no recycled bitmap is shown again. Images still loading are
		// recycled when they arrive.
		mCleanedUp = true;
		removeCallbacks(mTurn);
		setImageBitmap(null);
		for (Bitmap bitmap : mImages) {
			bitmap.recycle();
		}
		mImages.clear();
	}

	private View.OnTouchListener mDragListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getPointerCount() > 1) {
				return false;
			}
			mPauseTurning = true;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mDragPrev = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float dragCur = event.getX();
					if (Math.abs(dragCur - mDragPrev) > 4) {
						mCurStep++;
						if (mCurStep == mMaxStep) {
							// Dragging to the left turns forward
							showImage(dragCur < mDragPrev ? mCurrentImageIndex + 1 : mCurrentImageIndex - 1);
							mCurStep = 0;
						}
					}
					mDragPrev = dragCur;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mPauseTurning = false;
					mCurStep = 0;
					break;
			}
			return true;
		}
	};

	// Decodes the module images off the UI thread; images that do not decode are left out
	private class LazyLoadImages extends AsyncTask<Void, Integer, ArrayList<Bitmap>> {
		@Override
		protected ArrayList<Bitmap> doInBackground(Void... params) {
			ArrayList<Bitmap> images = new ArrayList<Bitmap>();
			for (Image image : mModule.Images) {
				String filePath = mParentOverlay.getCachePath(image.getImageName(), mModule.ID);
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					if (bitmap != null) {
						images.add(bitmap);
					}
				} catch (OutOfMemoryError e) {
					Log.e("OOM Catch", "Out of memory for: " + filePath);
				}
			}
			return images;
		}

		@Override
		protected void onPostExecute(ArrayList<Bitmap> images) {
			if (mCleanedUp) {
				for (Bitmap bitmap : images) {
					bitmap.recycle();
				}
				return;
			}
			mImages = images;
			if (mImages.isEmpty()) {
				return;
			}
			showImage(0);
			setOnTouchListener(mDragListener);
			// One round in six seconds, at least one image a second
			float perSecond = Math.max(1f, mImages.size() / 6f);
			mPeriod = (int) (1000 / perSecond);
			postDelayed(mTurn, 500);
		}
	}
}

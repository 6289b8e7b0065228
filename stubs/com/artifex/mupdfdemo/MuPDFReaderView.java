/*
 * Stands in for MuPDF's viewer (MuPDFReaderView, the page view of a native PDF renderer), as this
 * app extends it with its page overlays. It draws no PDF: it shows one view at a time as a plain
 * white page with that page's OverlayView of modules on top. A horizontal swipe turns pages.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import nl.jaldatix.reader.views.OverlayView;

public class MuPDFReaderView extends FrameLayout {
	private final MuPDFCore mCore;
	private final GestureDetector mGestures;
	private OverlayView mOverlay;
	private int mIndex = -1;

	public MuPDFReaderView(Context context, MuPDFCore core) {
		super(context);
		mCore = core;
		core.setReaderView(this);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				// A swipe to the left shows the next view
				setDisplayedViewIndex(mIndex + (velocityX < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public int getDisplayedViewIndex() {
		return mIndex;
	}

	/**
	 * Shows view index (see MuPDFCore.indexToPage); an index outside the document is ignored.
	 */
	public void setDisplayedViewIndex(int index) {
		if (index < 0 || index >= mCore.getNumPages() || index == mIndex) {
			return;
		}
		if (mOverlay != null) {
			mOverlay.sendInCleanupCrew();
		}
		removeAllViews();
		mIndex = index;

		// a plain page with its number, where MuPDF draws the PDF page
		TextView page = new TextView(getContext());
		page.setBackgroundColor(Color.WHITE);
		page.setGravity(Gravity.CENTER);
		page.setTextColor(Color.LTGRAY);
		page.setTextSize(48);
		page.setText(String.valueOf(mCore.indexToPage(index) + 1));
		addView(page);
		mOverlay = new OverlayView(getContext());
		mOverlay.setPage(mCore.indexToPage(index), mCore);
		addView(mOverlay);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The page shows once it is laid out; activatePage runs only once per overlay
		if (mOverlay != null) {
			mOverlay.activatePage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestures.onTouchEvent(event);
	}
}

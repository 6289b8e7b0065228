package com.ee.jaldatix.core.views.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ee.jaldatix.core.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link AbstractCoverFlowImageAdapter} that shows a list of thumbnail bitmaps.
 */
public class ResourceImageAdapterBitMap extends AbstractCoverFlowImageAdapter {
	/**
	 * Default resource list, one placeholder drawable per thumbnail.
	 */
	public static ArrayList<Integer> DEFAULT_RESOURCE_LIST = new ArrayList<Integer>();

	/**
	 * The default initial list size for the image resource list size.
	 */
	private static final int DEFAULT_LIST_SIZE = 20;

	/**
	 * List of resource IDs for display within this {@link ResourceImageAdapterBitMap} display.
	 */
	public static final List<Integer> IMAGE_RESOURCE_IDS = new ArrayList<Integer>(DEFAULT_LIST_SIZE);

	/**
	 * The {@link android.content.Context} for this {@link ResourceImageAdapterBitMap}.
	 */
	private final Context context;

	/**
	 * Weak references to the resource bitmaps created for each position.
	 */
	private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();
	public ArrayList<Bitmap> thumbnailImageList= new ArrayList<Bitmap>();

	/**
	 * Constructor for this {@link ResourceImageAdapterBitMap}.
	 * 
	 * @param generalContext
	 *            the {@link android.content.Context} for this {@link ResourceImageAdapterBitMap}
	 */
	public ResourceImageAdapterBitMap(final Context generalContext, ArrayList<Bitmap> thumbnails) {
		context = generalContext;
		thumbnailImageList=thumbnails;
		DEFAULT_RESOURCE_LIST = new ArrayList<Integer>();
		for(int i=0;i<thumbnailImageList.size();i++)
		DEFAULT_RESOURCE_LIST.add(R.drawable.ic_launcher);
		setResources(DEFAULT_RESOURCE_LIST);
	}

	/**
	 * Sets the provided image resources, in order, within this {@link ResourceImageAdapterBitMap} instance.
	 * 
	 * @param imageResources
	 *            the image resources, in display order, to display within this {@link ResourceImageAdapterBitMap}
	 */
	public synchronized final void setResources(final ArrayList<Integer> imageResources) {
		IMAGE_RESOURCE_IDS.clear();
		for (final int resourceId : imageResources) {
			IMAGE_RESOURCE_IDS.add(resourceId);
		}

		notifyDataSetChanged();
	}

	@Override
	public synchronized int getCount() {
		return IMAGE_RESOURCE_IDS.size();
	}

	@Override
	protected Bitmap createBitmap(final int position) {

		Bitmap originalBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				IMAGE_RESOURCE_IDS.get(position))).getBitmap();

		Bitmap resizedBitmap = thumbnailImageList.get(position);
		
		bitmapMap.put(position, new WeakReference<Bitmap>(originalBitmap));
		return resizedBitmap;
	}
	
	
	public void refreshAdapter(){
		notifyDataSetChanged();
	}
}

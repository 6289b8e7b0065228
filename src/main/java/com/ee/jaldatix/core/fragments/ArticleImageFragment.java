/*
 * Renders one gallery page for the image URL in the "articleImageUrl" argument. The image is
 * scaled to fit when "isDetailPage" is true and center-cropped otherwise. The inflated view is
 * cached in a field and reused if onCreateView runs again on the same instance. The value
 * "no_image" shows a bundled default drawable; any other URL is loaded through the Universal Image
 * Loader singleton, with the progress bar visible while it loads.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ee.jaldatix.core.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ArticleImageFragment extends Fragment {

	private View articleItemView;
	private String articalImageUrl;
	private ImageView articleIv;
	private ProgressBar imageProgressBar;
	private boolean mIsDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		articalImageUrl = getArguments().getString("articleImageUrl");
		mIsDetail = getArguments().getBoolean("isDetailPage");
		
		// Inflation and view lookup happen only on the first call; later calls reuse the cached
		// views and reapply the scale type and image.
		if (articleItemView == null) {
			articleItemView = inflater.inflate(R.layout.article_gallery_item,
					container, false);
			articleIv = (ImageView) articleItemView.findViewById(R.id.article_iv);
			imageProgressBar = (ProgressBar) articleItemView.findViewById(R.id.image_pb);
		}
		
		if(mIsDetail){
			articleIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else {
			articleIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The comparison ignores case, so "NO_IMAGE" also selects the default drawable.
		if(!articalImageUrl.equalsIgnoreCase("no_image")){
			ImageLoader.getInstance().displayImage(articalImageUrl, articleIv, new ImageLoadingListener() {
				
				// The bar is shown when loading starts and hidden whether the load fails,
				// completes or is cancelled.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imageProgressBar.setVisibility(View.VISIBLE);
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imageProgressBar.setVisibility(View.GONE);
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageProgressBar.setVisibility(View.GONE);
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imageProgressBar.setVisibility(View.GONE);
					
				}
			});
			
				
			} else {
			articleIv.setImageResource(R.drawable.no_image_default);
		}
		return articleItemView;
	}
}

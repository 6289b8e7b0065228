/*
 * Feeds a ViewPager with one ImageView per drawable ID. instantiateItem builds the view afresh,
 * adds it to the container and returns it as the page's key. isViewFromObject then matches pages
 * by identity, and destroyItem removes that same view.
 */
package com.ee.jaldatix.core.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per drawable, each showing just that image.
 */
public class HelpViewPagerAdapter extends PagerAdapter {

    private FragmentActivity mActivity;
    private int[] mDrawableIds;

    /**
     * The array is kept as given, so its length fixes the page count and each position indexes it
     * directly.
     */
    public HelpViewPagerAdapter(FragmentActivity activity, int[] drawableIds) {
        mActivity = activity;
        mDrawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return mDrawableIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(mDrawableIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Supplies a fragment pager with one ArticleImageFragment per image URL. Each fragment receives
 * its URL and the detail-page flag through an argument Bundle under "articleImageUrl" and
 * "isDetailPage". The page count follows the list size.
 */
package com.ee.jaldatix.core.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.fragments.ArticleImageFragment;

import java.util.List;

public class ArticleImageAdapter extends FragmentStatePagerAdapter {

    private List<String> imgUrlList;
    private boolean mIsDetail = false;

    public ArticleImageAdapter(FragmentManager fm, List<String> imgUrlList,boolean isDetail) {
        super(fm);
        this.imgUrlList = imgUrlList;
        mIsDetail = isDetail;
    }

    @Override
    public int getCount() {
        // The constructor's list is held as given, not copied, so later changes to it show only
        // after notifyDataSetChanged; a null list throws here.
        return imgUrlList.size();
    }

    @Override
    public Fragment getItem(int position) {
        //Retrieve page using position
        ArticleImageFragment fragment = new ArticleImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleImageUrl", imgUrlList.get(position));
        bundle.putBoolean("isDetailPage",mIsDetail);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // always recreate pages when the data set changes
        return POSITION_NONE;
    }
}

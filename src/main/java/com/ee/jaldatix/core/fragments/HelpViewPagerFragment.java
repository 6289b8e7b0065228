/*
 * Shows a fixed sequence of help images in a swipeable pager, with a dot indicator only when there
 * is more than one page. It also hides the hosting activity's drawer button. That button's id must
 * exist in the activity's layout, because the lookup result is used without a null check.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.adapters.HelpViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpViewPagerFragment extends Fragment {

    /**
     * Page order follows this array; with two entries the indicator is bound and shown.
     */
    private int[] images ={R.drawable.help1,R.drawable.help2};
    private HelpViewPagerAdapter adapter;
    private ViewPager helpVp;
    private CirclePageIndicator pageIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View helpView = inflater.inflate(R.layout.fragment_help_sb5, container, false);
        helpVp = (ViewPager)helpView.findViewById(R.id.help_vp);
        pageIndicator = (CirclePageIndicator) helpView.findViewById(R.id.page_indicator);
        adapter = new HelpViewPagerAdapter(getActivity(), images);
        helpVp.setAdapter(adapter);
        // A single page needs no indicator, so it is hidden instead of bound to the pager.
        if(images.length > 1){
            pageIndicator.setViewPager(helpVp);
            pageIndicator.setVisibility(View.VISIBLE);
        }else {
            pageIndicator.setVisibility(View.GONE);
        }

        // Searches the activity's view tree, not this fragment's layout.
        getActivity().findViewById(R.id.action_drawer_show).setVisibility(View.GONE);
        return helpView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}

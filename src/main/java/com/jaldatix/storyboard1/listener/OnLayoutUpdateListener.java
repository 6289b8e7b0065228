package com.jaldatix.storyboard1.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ContactFragment;
import com.ee.jaldatix.core.fragments.HelpFragment;
import com.ee.jaldatix.core.fragments.HelpViewPagerFragment;
import com.ee.jaldatix.core.fragments.NewsFragment;
import com.ee.jaldatix.core.fragments.RssFragment;
import com.ee.jaldatix.core.fragments.SettingFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboard1.fragments.MagazineFragment;
import com.jaldatix.storyboard1.fragments.MembercodeFragment;
import com.jaldatix.storyboard1.fragments.SubscribeFragment;

/**
 * The app's layout router: puts the screen for a tag into the container it is given.
 */
public class OnLayoutUpdateListener implements LayoutUpdateListner
{
    @Override
    public void onLayoutUpdateListner(FragmentActivity activity, int containerID, String tag)
    {
        Fragment fragment = createFragment(tag);
        if (fragment == null)
        {
            CommonUtility.showLog("No screen for tag " + tag);
            return;
        }
        // a screen that set its own content (SubscriptionActivity) has no tab container
        View container = activity.findViewById(containerID);
        if (container == null)
        {
            return;
        }
        // with tabs on the core hides core_container_fl: a tag that a tab carries selects that tab,
        // whose listener routes the screen into the tab content
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        if (container.getVisibility() != View.VISIBLE && tabHost != null)
        {
            tabHost.setCurrentTabByTag(tag);
            if (tag.equals(tabHost.getCurrentTabTag()))
            {
                return;
            }
        }
        // FragmentTabHost takes a fragment under a tab's tag for that tab's own and detaches it
        // while another tab is current: only the tab content carries the tag
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerID, fragment, containerID == android.R.id.tabcontent ? tag : null)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private Fragment createFragment(String tag)
    {
        if (tag == null)
        {
            return null;
        }
        // "magazine_fragment", and the drawer's variable stores ("magazine" + store ID)
        if (tag.startsWith(CoreConstant.TAG_MAGAZINE))
        {
            return new MagazineFragment();
        }
        // "subscribe", and "subscriber" from the header and SubscriptionCoreActivity
        if (tag.startsWith(CoreConstant.TAG_SUBSCRIBE))
        {
            return new SubscribeFragment();
        }
        if (tag.equals(CoreConstant.TAG_MEMBERCODE))
        {
            return new MembercodeFragment();
        }
        if (tag.equals(CoreConstant.TAG_NEWS))
        {
            return new NewsFragment();
        }
        if (tag.equals(CoreConstant.TAG_RSS_NEWS))
        {
            return new RssFragment();
        }
        if (tag.equals(CoreConstant.TAG_HELP))
        {
            return new HelpFragment();
        }
        if (tag.equals(CoreConstant.TAG_HELP_IMAGES))
        {
            return new HelpViewPagerFragment();
        }
        if (tag.equals(CoreConstant.TAG_CONTACT))
        {
            return new ContactFragment();
        }
        if (tag.equals(CoreConstant.TAG_SETTINGS))
        {
            return new SettingFragment();
        }
        return null;
    }
}

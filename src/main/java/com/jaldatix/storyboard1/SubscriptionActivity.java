/*
 * Shows the subscription screen: one SubscriptionFragment, built with false, is added to the
 * setting_fl container, and the inherited loadActionbar flag is toggled around resume and pause.
 */
package com.jaldatix.storyboard1;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboard1.fragments.SubscriptionFragment;

public class SubscriptionActivity extends CoreChildActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
        SubscriptionFragment subscription = new SubscriptionFragment(false);
        fragTrans.add(R.id.setting_fl, subscription);
        fragTrans.commit();
    }

    @Override
    public void finish()
    {
        super.finish();
        CommonUtility.pushDownActivity(SubscriptionActivity.this);

    }

    @Override
    protected void onResume()
    {
        // This is set before super.onResume so the superclass reads false while resuming; onPause
        // sets it back to true before its own super call.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        loadActionbar = true;
        super.onPause();
    }
}

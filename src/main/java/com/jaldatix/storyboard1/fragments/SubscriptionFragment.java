/*
 * Shows a list whose adapter gets its sections from two loads in turn. First come the
 * subscriptions for this store and device, then, from inside that load's listener, the products.
 * Each listener passes its list to addSection, which adds a header and one row per item, flagging
 * rows as subscriptions or products.
 */
package com.jaldatix.storyboard1.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.jaldatix.storyboard1.R;
import com.jaldatix.storyboard1.adapters.ListSectionHeaderAdapter;

import java.util.List;

/**
 * Lists the store's subscriptions, then its products, each buyable through the host
 * CoreChildActivity's billing.
 */
public class SubscriptionFragment extends DialogFragment
{
    private boolean isLogin;

    public SubscriptionFragment(boolean isLogin)
    {
        this.isLogin = isLogin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView listView = new ListView(getActivity());
        final ListSectionHeaderAdapter adapter = new ListSectionHeaderAdapter(getActivity());
        listView.setAdapter(adapter);

        // Both URLs use the same store key and device id, read once here.
        final String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        final String deviceId = CoreApiConstants.getDeviceId(getActivity());
        Subscription.startLoadingSubscriptions(CoreApiConstants.getSubscriptionUrl(storeKey, deviceId),
                new Subscription.OnSubscriptionLoadedListener()
                {
                    @Override
                    public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionList)
                    {
                        // addSection may return early, but product loading still starts below, so
                        // products show even when there are no subscriptions.
                        addSection(adapter, R.string.subscriptions_title, subscriptionList, true);
                        // products after subscriptions, so each stays under its own header
                        Subscription.startLoadingProdcts(CoreApiConstants.getProductsUrl(storeKey, deviceId),
                                new Subscription.OnProductsLoadedListener()
                                {
                                    @Override
                                    public void onProductsLoaded(List<SubscriptionDto> products)
                                    {
                                        addSection(adapter, R.string.products_title, products, false);
                                    }
                                });
                    }
                });
        return listView;
    }

    private void addSection(ListSectionHeaderAdapter adapter, int titleRes, List<SubscriptionDto> items, boolean isSubscription)
    {
        // An empty or missing list adds no header at all. A fragment that is no longer attached
        // skips adding, because getString needs its activity.
        if (items == null || items.isEmpty() || !isAdded())
        {
            return;
        }
        adapter.addSectionHeaderItem(getString(titleRes));
        for (SubscriptionDto item : items)
        {
            adapter.addSectionRowItem(item, isSubscription);
        }
    }
}

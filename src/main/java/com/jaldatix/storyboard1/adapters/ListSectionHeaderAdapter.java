/*
 * Lists subscription offers grouped under section titles and drives their purchase. Items arrive
 * through addSectionHeaderItem and addSectionRowItem in display order, and header indexes are
 * remembered so getItemViewType can choose between two row layouts. A row's button starts the
 * activity's subscription flow with this adapter as the purchase listener, and onPurchaseFinished
 * reports the result with an alert. onSubscribeAlertClicked posts the subscription to the server.
 * A non-null server reply is followed by a fetch of the device's subscriptions, which is only
 * logged.
 */
package com.jaldatix.storyboard1.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.DeviceSubscriptionDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard1.R;
import com.jaldatix.storyboard1.sectionlist.SectionHeaderItem;
import com.jaldatix.storyboard1.sectionlist.SectionItem;
import com.jaldatix.storyboard1.sectionlist.SectionRowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener
{
    private final static int TYPE_SEPARATOR = 0;
    private final static int TYPE_ITEM = 1;
    private Activity mActivity;
    private List<SectionItem> itemData = new ArrayList<>();
    /**
     * Holds the indexes of header entries in itemData and is kept in step with it by
     * addSectionHeaderItem; a TreeSet gives ordered lookups without duplicates.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();
    private LayoutInflater mInflater;

    public ListSectionHeaderAdapter(Activity context)
    {
        this.mActivity = context;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addSectionHeaderItem(final String item)
    {
        itemData.add(new SectionHeaderItem(item));
        // The header gets index size - 1: with header "A", then two rows, then header "B", the set
        // holds 0 and 3, and positions 1 and 2 are rows.
        sectionHeader.add(itemData.size() - 1);
        notifyDataSetChanged();
    }

    public void addSectionRowItem(SubscriptionDto object, boolean isSubscribe)
    {
        itemData.add(new SectionRowItem(object, isSubscribe));
        // Each add refreshes the list at once, so adding many items calls notifyDataSetChanged
        // once per item.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Header positions come from the index set, while getView binds by each item's isSection,
        // so adding items only through the two add methods keeps both in agreement.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getCount()
    {
        return itemData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return itemData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SubscriptionViewHolder viewHolder;

        int rowType = getItemViewType(position);
        // The list recycles a view only into a row of the same view type, so a reused holder has
        // the fields the binding below needs.
        if (convertView == null)
        {
            viewHolder = new SubscriptionViewHolder();
            switch (rowType)
            {
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_section_header, parent,false);
                    viewHolder.titleTv = (TextView) convertView.findViewById(R.id.section_title_tv);

                    break;
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.subscription_row, parent,false);
                    viewHolder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
                    viewHolder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                    viewHolder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
                    viewHolder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
                    viewHolder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
                    break;
            }
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (SubscriptionViewHolder) convertView.getTag();
        }

        // Binding checks the item itself rather than the view type; for a header, only the title
        // is set.
        if (itemData.get(position).isSection())
        {
            SectionHeaderItem headerObj = (SectionHeaderItem) itemData.get(position);
            viewHolder.titleTv.setText(headerObj.getTitle());
        }
        else
        {
            final SectionRowItem rowObj = (SectionRowItem) itemData.get(position);
            viewHolder.titleTv.setText(rowObj.subscriptions.subscriptionTitle);
            // The raw price value is shown with a fixed " EUR" suffix, so 4.99 becomes "4.99 EUR".
            viewHolder.priceTv.setText(rowObj.subscriptions.price + " EUR");
            viewHolder.descriptionTv.setText(rowObj.subscriptions.description);
            if (rowObj.isSubscription)
                viewHolder.subscribeBtn.setText(R.string.subscribe_now);
            else
                viewHolder.subscribeBtn.setText(R.string.buy);

            //set visibility to gone
            viewHolder.checkIv.setVisibility(View.GONE);
            viewHolder.subscribeBtn.setVisibility(View.VISIBLE);
            viewHolder.priceTv.setVisibility(View.VISIBLE);

            // Owned offers swap the price and button for the check image; the button becomes
            // INVISIBLE rather than GONE, so the row keeps its layout.
            if (rowObj.subscriptions.isInUse)
            {
                //if purchased then it will change priceTv button to imageview.
                viewHolder.checkIv.setVisibility(View.VISIBLE);
                //disable subscribe button
                viewHolder.subscribeBtn.setVisibility(View.INVISIBLE);
                viewHolder.priceTv.setVisibility(View.INVISIBLE);
            }
            else
            {
                viewHolder.checkIv.setVisibility(View.GONE);
                viewHolder.subscribeBtn.setVisibility(View.VISIBLE);
                viewHolder.priceTv.setVisibility(View.VISIBLE);
            }

            // The click casts the activity to CoreChildActivity, so the adapter must be built with
            // one, or the click throws ClassCastException.
            viewHolder.subscribeBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((CoreChildActivity) mActivity).launchSubscriptionFlow(rowObj.subscriptions, ListSectionHeaderAdapter.this);
                }
            });
        }
        return convertView;
    }

    /**
     * This function will be called by the library to update UI after Transaction.
     *
     * @param magObj       the magazine which is to be purchased
     * @param result       the result code
     * @param subscription the subscription
     * @param transId      the transaction id
     */
    @Override
    public void onPurchaseFinished(Object magObj, SubscriptionDto subscription, int result, String transId)
    {
        // Only three result values give feedback: 0 shows the success alert, 1 the try-again error
        // and 7 the already-owned error; any other value shows nothing. The success and
        // already-owned alerts also receive this adapter, the subscription and the transaction id.
        switch (result)
        {
            case 0:
                // A null transaction id becomes an empty string before it reaches the success
                // alert; the already-owned branch passes it on unchanged.
                if (transId == null)
                    transId = "";
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_success_title), mActivity.getString(R.string.purchase_success_message), this, subscription, transId);
                break;
            case 1:
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), this, subscription, transId);
                break;
        }
    }

    /**
     * This function will be called by library to subscribe the magazine on the server after purchasing
     *
     * @param subscription the subscription information
     * @param transId      the transaction id
     */
    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription, String transId)
    {
        // Without a connection, nothing is posted and the no-internet alert is shown instead.
        if (InternetUtility.isInternetAvailable(mActivity))
        {
            // The option id is the first option's id when options exist, otherwise the
            // subscription id itself: options with ids 17 and 18 give 17, and no options give
            // subscriptionId.
            Long subscriptionOptionId = 0L;
            if (subscription.options != null && subscription.options.size() > 0)
                subscriptionOptionId = subscription.options.get(0).id;
            else
                subscriptionOptionId = subscription.subscriptionId;

            String magazineSubscribeUrl = CoreApiConstants.getMagazineSubscribeUrl(mActivity, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscription.subscriptionId, subscriptionOptionId, transId);
            // This adapter is passed as the listener that receives the server call's result.
            Subscription.subscribeMagazine(magazineSubscribeUrl, this);
        }
        else
            CommonUtility.showAlert(mActivity, mActivity.getString(R.string.no_internet_title), mActivity.getString(R.string.no_internet_message));
    }

    /**
     * This function will be called by library to handle response after subscribed successfully on the server
     *
     * @param result the subscription result
     */
    @Override
    public void onMagazineSubscribed(LoginDto result)
    {
        // A null result is ignored; otherwise the device's subscriptions are fetched and, when
        // present, only written to the log, so nothing in the list is refreshed here.
        if (result != null)
        {
            String deviceSubscriptionsUrl = CoreApiConstants.getDeviceSubscriptionUrl(mActivity);
            Subscription.getDeviceSubscriptions(deviceSubscriptionsUrl, new Subscription.OnDeviceSubscriptionLoadListener()
            {
                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptions)
                {
                    if (deviceSubscriptions != null)
                    {
                        CommonUtility.showLog("Device Subscriptions " + deviceSubscriptions);
                    }
                }
            });
        }
    }

    /**
     * Shared by both row types: headers use only titleTv, while subscription rows fill every
     * field.
     */
    public static class SubscriptionViewHolder
    {
        TextView titleTv, priceTv, descriptionTv;
        ImageView checkIv;
        Button subscribeBtn;
    }
}

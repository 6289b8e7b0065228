/*
 * Binds a list of subscription offers to row views showing title, price in EUR and description,
 * and shows a check mark in place of price and button for an offer marked in use. A row's button
 * hands that offer and this adapter to the hosting activity's subscription flow, so the activity
 * must be a CoreChildActivity. The adapter then gets the purchase result and shows an alert.
 * Confirming that alert builds a subscribe URL and calls the subscribe service. A non-null reply
 * then starts a device subscription load whose result is only logged.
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

import java.util.List;

/**
 * This is the adapter class for purchase/ subscription
 * 
 */

public class SubscriptionAdapter extends BaseAdapter implements OnPurchaseFinishListener,
		OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {

	// Fields
	Activity mContext;
	LayoutInflater inflater;
	String[] subscriptionTitle;
	List<SubscriptionDto> subscriptionList;

	/**
	 * The inflater is fetched once here from the given Activity and reused for every row that is
	 * inflated.
	 */
	public SubscriptionAdapter(Activity mContext, List<SubscriptionDto> subscriptionList,
			String subscriptionTitle[]) {
		super();
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subscriptionList = subscriptionList;
		this.subscriptionTitle = subscriptionTitle;
	}

	@Override
	public int getCount() {
		return subscriptionList.size();
	}

	@Override
	public Object getItem(int position) {
		return subscriptionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so an id names a slot in the list rather than a
		// particular offer.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubscriptionViewHolder holder;
		// A row is inflated only when there is no view to reuse; its holder is kept in the view's
		// tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.subscription_row, parent, false);

			// Initializing UI Views
			holder = new SubscriptionViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
			holder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
			convertView.setTag(holder);
		} else {
			holder = (SubscriptionViewHolder) convertView.getTag();
		}

		// Setting Texts and States
		holder.titleTv.setText(subscriptionList.get(position).subscriptionTitle);
		holder.priceTv.setText(subscriptionList.get(position).price + " EUR");
		holder.descriptionTv.setText(subscriptionList.get(position).description);
		holder.checkIv.setVisibility(View.GONE);
		holder.subscribeBtn.setVisibility(View.VISIBLE);
		holder.priceTv.setVisibility(View.VISIBLE);
		final int pos = position;
		// Both branches set all three views, so a recycled row never keeps another offer's state.
		// INVISIBLE keeps the button's and price's space in the layout, where GONE would collapse
		// it.
		if (subscriptionList.get(position).isInUse) {
			holder.checkIv.setVisibility(View.VISIBLE);
			holder.subscribeBtn.setVisibility(View.INVISIBLE);
			holder.priceTv.setVisibility(View.INVISIBLE);
		} else {
			holder.checkIv.setVisibility(View.GONE);
			holder.subscribeBtn.setVisibility(View.VISIBLE);
			holder.priceTv.setVisibility(View.VISIBLE);
		}

		// Click Listener for subscribe button click
		holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Initiating subscription purchase flow
				CoreChildActivity activity = (CoreChildActivity) mContext;
				// The cast throws if the adapter was built with an Activity that is not a
				// CoreChildActivity. The adapter passes itself so the flow reports back through
				// onPurchaseFinished.
				activity.launchSubscriptionFlow(subscriptionList.get(pos), SubscriptionAdapter.this);
			}
		});
		return convertView;
	}

	/*
	 * View Holder for Subscription Adapter
	 */
	class SubscriptionViewHolder {
		TextView titleTv, priceTv, descriptionTv;
		Button subscribeBtn;
		ImageView checkIv;
	}

	/*
	 * Listener for purchase results
	 */
	@Override
	public void onPurchaseFinished(Object magObj, SubscriptionDto subscription, int result,
			String data) {
		// A result of 0 or 7 shows an alert that carries this listener, the subscription and data,
		// so confirming it leads to onSubscribeAlertClicked. A result of 1 only shows an error,
		// and any other code shows nothing.
		switch (result) {
			case 0:
				// Only the success case replaces a null data with an empty string; the
				// already-owned case passes data unchanged.
				if (data == null) {
					data = "";
				}
				CommonUtility.showAlert(mContext,
						mContext.getString(R.string.purchase_success_title),
						mContext.getString(R.string.purchase_success_message), this, subscription,
						data);
				break;

			case 1:
				CommonUtility.showAlert(mContext,
						mContext.getString(R.string.purchase_error_title),
						mContext.getString(R.string.try_again_message));
				break;

			case 7:
				CommonUtility.showAlert(mContext,
						mContext.getString(R.string.purchase_error_title),
						mContext.getString(R.string.already_owned), this, subscription, data);
				break;

			default:
				break;
		}
	}

	/*
	 * AlertDialog's click listener
	 */
	@Override
	public void onSubscribeAlertClicked(final SubscriptionDto subscription, String data) {

		// Without a connection no URL is built and no request is sent; only the offline alert is
		// shown.
		if (InternetUtility.isInternetAvailable(mContext)) {
			Long optionId = 0L;
			// Use the first option's id when options exist, otherwise the subscription id
			if (subscription.options != null && subscription.options.size() > 0) {
				optionId = subscription.options.get(0).id;
			} else {
				optionId = subscription.subscriptionId;
			}
			String subscribeUrl = CoreApiConstants.getMagazineSubscribeUrl(mContext, Core
					.getInstance().getCoreSetup().getVariableStoreMainKey(),
					subscription.subscriptionId, optionId, data);
			// The reply arrives in onMagazineSubscribed on this adapter.
			Subscription.subscribeMagazine(subscribeUrl, this);
		} else {
			CommonUtility.showAlert(mContext, mContext.getString(R.string.no_internet_title),
					mContext.getString(R.string.no_internet_message));
		}
	}

	@Override
	public void onMagazineSubscribed(LoginDto response) {
		// A null reply ends the chain. Otherwise the device subscriptions are fetched and only
		// logged; the adapter's list and rows are not updated.
		if (response != null) {
			String url = CoreApiConstants.getDeviceSubscriptionUrl(mContext);
			Subscription.getDeviceSubscriptions(url, new Subscription.OnDeviceSubscriptionLoadListener() {
				@Override
				public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto response) {
					if (response != null) {
						CommonUtility.showLog("Device Subscriptions " + response);
					}
				}
			});
		}
	}
}

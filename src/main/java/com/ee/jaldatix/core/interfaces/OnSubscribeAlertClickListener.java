package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * Callback for the subscribe button of a subscription alert, passing the chosen subscription.
 */
public interface OnSubscribeAlertClickListener {

	/**
	 * Provides call back when subscribe button is clicked.
	 *
	 * @param subscriptionDto
	 * @param tag
	 */
	public void onSubscribeAlertClicked(SubscriptionDto subscriptionDto, String tag);

}

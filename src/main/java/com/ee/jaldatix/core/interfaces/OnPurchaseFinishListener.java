/*
 * Callback that delivers the end of a purchase: the sender, the subscription, an access level as
 * an int, and a message string.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * Listener to handle Purchase Complete 
 *
 */
public interface OnPurchaseFinishListener {

	void onPurchaseFinished(Object sender, SubscriptionDto subsDto, int userAccess, String strMessage);
}

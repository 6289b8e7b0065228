package com.ee.jaldatix.core.interfaces;

/**
 * Callback for the button of an alert, with the action and the object the alert was shown for.
 */
public interface OnAlertClickListener {

	public void onAlertClicked(String action, Object magObj, boolean isUpdate);

}

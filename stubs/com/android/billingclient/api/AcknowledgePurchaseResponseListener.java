/*
 * Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
 * calls. It answers unpaid.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

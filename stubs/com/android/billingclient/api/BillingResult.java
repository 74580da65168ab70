/*
 * Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
 * calls. It answers unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {
	private final int mResponseCode;

	BillingResult(int responseCode) {
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}
}

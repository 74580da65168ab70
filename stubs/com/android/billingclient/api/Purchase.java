/*
 * Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
 * calls. It answers unpaid.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
	public interface PurchaseState {
		int UNSPECIFIED_STATE = 0;
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String mSku;
	private final String mToken;
	private final int mState;
	boolean mAcknowledged;

	Purchase(String sku, String token, int state, boolean acknowledged) {
		mSku = sku;
		mToken = token;
		mState = state;
		mAcknowledged = acknowledged;
	}

	public int getPurchaseState() {
		return mState;
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<>();
		skus.add(mSku);
		return skus;
	}

	public boolean isAcknowledged() {
		return mAcknowledged;
	}

	public String getPurchaseToken() {
		return mToken;
	}
}

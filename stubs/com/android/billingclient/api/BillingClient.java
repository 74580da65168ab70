/*
 * Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
 * calls. It answers unpaid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_NOT_OWNED = 8;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	/**
	 * The store behind every client. This one sells nothing, and only code in this package can put
	 * another in its place.
	 */
	static Store sStore = new Store();

	private final PurchasesUpdatedListener mListener;

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener mListener = null;

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	public void startConnection(BillingClientStateListener listener) {
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void endConnection() {
	}

	public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
		listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), sStore.owned());
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.mSkus) {
			details.add(new SkuDetails(sku));
		}
		listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	/**
	 * A purchase the store completes reaches the PurchasesUpdatedListener unacknowledged.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		Purchase purchase = sStore.buy(params.mSkuDetails.getSku());
		BillingResult result = new BillingResult(purchase == null
				? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK);
		if (mListener != null) {
			mListener.onPurchasesUpdated(result,
					purchase == null ? null : Collections.singletonList(purchase));
		}
		return result;
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params,
			AcknowledgePurchaseResponseListener listener) {
		listener.onAcknowledgePurchaseResponse(new BillingResult(sStore.acknowledge(params.mToken)
				? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
	}
}

/*
 * Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
 * calls. It answers unpaid.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
	final SkuDetails mSkuDetails;

	private BillingFlowParams(SkuDetails skuDetails) {
		mSkuDetails = skuDetails;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private SkuDetails mSkuDetails = null;

		public Builder setSkuDetails(SkuDetails skuDetails) {
			mSkuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(mSkuDetails);
		}
	}
}

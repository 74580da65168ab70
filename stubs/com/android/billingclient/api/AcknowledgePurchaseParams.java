/*
 * Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
 * calls. It answers unpaid.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
	final String mToken;

	private AcknowledgePurchaseParams(String token) {
		mToken = token;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private String mToken = null;

		public Builder setPurchaseToken(String purchaseToken) {
			mToken = purchaseToken;
			return this;
		}

		public AcknowledgePurchaseParams build() {
			return new AcknowledgePurchaseParams(mToken);
		}
	}
}

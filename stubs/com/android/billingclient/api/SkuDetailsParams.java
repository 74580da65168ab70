/*
 * Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
 * calls. It answers unpaid.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
	final List<String> mSkus;

	private SkuDetailsParams(List<String> skus) {
		mSkus = skus;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<String> mSkus = new ArrayList<>();

		public Builder setSkusList(List<String> skus) {
			mSkus = new ArrayList<>(skus);
			return this;
		}

		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(mSkus);
		}
	}
}

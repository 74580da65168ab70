/*
 * Stand-in for the Google Play Billing Library, which is not rebuilt here: only the members the app
 * calls. It answers unpaid.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * The store behind BillingClient: it sells nothing and owns nothing.
 */
class Store {
	/**
	 * The purchase of sku, or null when none is made.
	 */
	Purchase buy(String sku) {
		return null;
	}

	List<Purchase> owned() {
		return Collections.emptyList();
	}

	boolean acknowledge(String purchaseToken) {
		return false;
	}
}

package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A store for the tests alone: it notes the SKUs asked for, and sells them when paid.
 */
public class TestStore extends Store {
	public final List<String> asked = new ArrayList<>();
	private final boolean mPaid;
	private final List<Purchase> mOwned = new ArrayList<>();

	private TestStore(boolean paid) {
		mPaid = paid;
	}

	/**
	 * Puts a new store behind every BillingClient.
	 */
	public static TestStore install(boolean paid) {
		TestStore store = new TestStore(paid);
		BillingClient.sStore = store;
		return store;
	}

	public static void uninstall() {
		BillingClient.sStore = new Store();
	}

	/**
	 * Owns sku, bought and acknowledged before.
	 */
	public void own(String sku) {
		mOwned.add(new Purchase(sku, "token-" + sku, Purchase.PurchaseState.PURCHASED, true));
	}

	@Override
	Purchase buy(String sku) {
		asked.add(sku);
		if (!mPaid) {
			return null;
		}
		Purchase purchase = new Purchase(sku, "token-" + sku, Purchase.PurchaseState.PURCHASED, false);
		mOwned.add(purchase);
		return purchase;
	}

	@Override
	List<Purchase> owned() {
		return mOwned;
	}

	@Override
	boolean acknowledge(String purchaseToken) {
		for (Purchase purchase : mOwned) {
			if (purchase.getPurchaseToken().equals(purchaseToken)) {
				purchase.mAcknowledged = true;
				return true;
			}
		}
		return false;
	}
}

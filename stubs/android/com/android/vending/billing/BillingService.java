// Stand-in for Google Play's in-app billing service (com.android.vending.billing, not available here):
// every product, android.test.purchased included, is unpaid. Only setPurchased, which no app code
// calls (a test does), marks a product as paid.
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {

	private static final Set<String> purchased = new HashSet<String>();

	public static synchronized boolean isPurchased(String productId) {
		return purchased.contains(productId);
	}

	public static synchronized void setPurchased(String productId, boolean paid) {
		if (paid)
			purchased.add(productId);
		else
			purchased.remove(productId);
	}
}

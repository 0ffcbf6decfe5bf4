package com.zalvitro.dogytales.inapp;

/**
 * The product (SKU) the purchase screen buys next.
 */
public class ProductList {

	/**
	 * Static, so one product is shared by the whole process; set it before opening the purchase
	 * screen.
	 */
	private static String productId = "";

	public static void setProductId(String id) {
		productId = id;
	}

	public static String getProductId() {
		return productId;
	}
}

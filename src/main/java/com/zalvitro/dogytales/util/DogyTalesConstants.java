package com.zalvitro.dogytales.util;

import android.graphics.Bitmap;

/**
 * Values handed between screens through static fields live only as long as the process.
 */
public class DogyTalesConstants {

	/** The image a full-screen viewer shows, handed over by the screen that opens it. */
	public static Bitmap selectedImage;
	public static String selectedProfileId;

	// Lost dog listing radius options; index i matches R.id.amount(i+1) and its product.
	public static final String[] lostDogPurchaseDistanceKM = { "2", "5", "10", "25" };
	/**
	 * The km radii in miles, rounded to one place: 25 km × 0.621371 = 15.53, shown as 15.5.
	 */
	public static final String[] lostDogPurchaseDistanceMiles = { "1.2", "3.1", "6.2", "15.5" };
	/**
	 * Kept at the same length and order as the two distance arrays.
	 */
	public static final String[] lostDogPurchaseCost = { "$1.99 AUD", "$2.99 AUD", "$4.99 AUD", "$9.99 AUD" };

	// Business listing plans; index i is subscription_plan i.
	public static final String[] businessPurchase = { "3 Months Free Trial", "1 Month = $4.99 AUD",
			"3 Months = $12.99 AUD", "6 Months = $24.99 AUD", "12 Months = $44.99 AUD" };
}

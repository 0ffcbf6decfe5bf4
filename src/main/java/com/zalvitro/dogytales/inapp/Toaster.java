/*
 * Holds one Context and shows each message as a toast through it; popToast uses the short duration
 * and popBurntToast the long one.
 */
package com.zalvitro.dogytales.inapp;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

	private final Context context;

	public Toaster(Context context) {
		this.context = context;
	}

	public void popToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** For errors: shown longer. */
	public void popBurntToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}

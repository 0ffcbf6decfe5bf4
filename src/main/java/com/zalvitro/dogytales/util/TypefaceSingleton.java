package com.zalvitro.dogytales.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's one text face, loaded once from assets/fonts/Helvetica.ttf (a free sans-serif face
 * shipped under that name; Helvetica itself is licensed).
 */
public class TypefaceSingleton {

	private static TypefaceSingleton instance;
	private Typeface helvetica;

	/**
	 * synchronized, so concurrent first calls still make one instance.
	 */
	public static synchronized TypefaceSingleton getInstance() {
		if (instance == null)
			instance = new TypefaceSingleton();
		return instance;
	}

	public Typeface getHelvetica(Context context) {
		if (helvetica == null)
			helvetica = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Helvetica.ttf");
		return helvetica;
	}
}

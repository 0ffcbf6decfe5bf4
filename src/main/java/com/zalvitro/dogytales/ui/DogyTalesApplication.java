package com.zalvitro.dogytales.ui;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the universal image loader once for the whole app, before any screen uses it.
 */
public class DogyTalesApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so ImageLoader.getInstance() is
		// initialised before screens use it. Caching is chosen per request, as in
		// BusinessViewActivity.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}

package com.zalvitro.dogytales.ui;

import android.os.Bundle;

import com.zalvitro.dogytales.R;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
	}

}

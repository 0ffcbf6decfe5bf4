/*
 * Startup router: reads the boolean "ISLOGIN" preference and opens the home screen if it is set,
 * or the login screen if not. It then finishes at once so the splash is never left on the back
 * stack.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.os.Bundle;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		if ((Boolean) GlobalMethods.getValueFromPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN")) {
			startActivity(new Intent(this, HomeActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}

}
